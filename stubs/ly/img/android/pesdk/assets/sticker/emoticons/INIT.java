// Stand-in for the photo editor SDK (img.ly): module initialiser of assets.sticker.emoticons.
package ly.img.android.pesdk.assets.sticker.emoticons;

import ly.img.android.pesdk.backend.model.state.manager.SettingsHolderInterface;

/** Module set-up; the stand-in modules have nothing to register. */
public class INIT {
    public INIT(SettingsHolderInterface settingsHolder) {
    }
}
