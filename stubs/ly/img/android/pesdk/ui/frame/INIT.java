// Stand-in for the photo editor SDK (img.ly): module initialiser of ui.frame.
package ly.img.android.pesdk.ui.frame;

import ly.img.android.pesdk.backend.model.state.manager.SettingsHolderInterface;

/** Module set-up; the stand-in modules have nothing to register. */
public class INIT {
    public INIT(SettingsHolderInterface settingsHolder) {
    }
}
