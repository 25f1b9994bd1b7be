// Stand-in for the photo editor SDK (img.ly): FontPackBasic.
package ly.img.android.pesdk.assets.font.basic;

import ly.img.android.pesdk.ui.panels.item.AbstractIdItem;
import ly.img.android.pesdk.ui.utils.DataSourceIdItemList;

/** The stand-in ships none of the SDK's assets, so the pack is empty. */
public final class FontPackBasic {
    private FontPackBasic() {
    }

    public static DataSourceIdItemList<AbstractIdItem> getFontPack() {
        return new DataSourceIdItemList<>();
    }
}
