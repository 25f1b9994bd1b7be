// Stand-in for the photo editor SDK (img.ly): OverlayPackBasic.
package ly.img.android.pesdk.assets.overlay.basic;

import ly.img.android.pesdk.ui.panels.item.AbstractIdItem;
import ly.img.android.pesdk.ui.utils.DataSourceIdItemList;

/** The stand-in ships none of the SDK's assets, so the pack is empty. */
public final class OverlayPackBasic {
    private OverlayPackBasic() {
    }

    public static DataSourceIdItemList<AbstractIdItem> getOverlayPack() {
        return new DataSourceIdItemList<>();
    }
}
