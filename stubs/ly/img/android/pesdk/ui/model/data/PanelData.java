// Stand-in for the photo editor SDK (img.ly): PanelData.
package ly.img.android.pesdk.ui.model.data;

import ly.img.android.pesdk.backend.model.state.manager.StateHandler;
import ly.img.android.pesdk.ui.panels.AbstractToolPanel;
import ly.img.android.pesdk.ui.panels.item.AbstractIdItem;

/** Describes a tool: its id and the panel class that shows it. */
public class PanelData extends AbstractIdItem {
    private final Class<? extends AbstractToolPanel> panelClass;

    public PanelData(String id, Class<? extends AbstractToolPanel> panelClass) {
        super(id, null);
        this.panelClass = panelClass;
    }

    /**
     * The stub ignores stateHandler and uses a no-argument constructor, whereas the SDK builds
     * each panel with the state handler.
     */
    public AbstractToolPanel createPanel(StateHandler stateHandler) {
        try {
            return panelClass.newInstance();
        } catch (Exception e) {
            throw new RuntimeException("Cannot create tool panel " + panelClass.getName(), e);
        }
    }
}
