// Stand-in for the photo editor SDK (img.ly): module initialiser of assets.font.basic.
package ly.img.android.pesdk.assets.font.basic;

import ly.img.android.pesdk.backend.model.state.manager.SettingsHolderInterface;

/** Module set-up; the stand-in modules have nothing to register. */
public class INIT {
    public INIT(SettingsHolderInterface settingsHolder) {
    }
}
