// Stand-in for the photo editor SDK (img.ly): module initialiser of ui.sticker.
package ly.img.android.pesdk.ui.sticker;

import ly.img.android.pesdk.backend.model.state.manager.SettingsHolderInterface;

/** Module set-up; the stand-in modules have nothing to register. */
public class INIT {
    public INIT(SettingsHolderInterface settingsHolder) {
    }
}
