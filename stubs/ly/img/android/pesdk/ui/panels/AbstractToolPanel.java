// Stand-in for the photo editor SDK (img.ly): AbstractToolPanel.
package ly.img.android.pesdk.ui.panels;

/** A tool panel of the editor UI; the stand-in has none that draw anything. */
public abstract class AbstractToolPanel {
    /** Called when the panel leaves the tool stack; doCancel reverts its changes. */
    public void detach(boolean doCancel) {
    }

    public void refresh() {
    }
}
