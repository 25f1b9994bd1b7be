// Stand-in for the photo editor SDK (img.ly): FilterPackBasic.
package ly.img.android.pesdk.assets.filter.basic;

import ly.img.android.pesdk.ui.panels.item.AbstractIdItem;
import ly.img.android.pesdk.ui.utils.DataSourceIdItemList;

/** The stand-in ships none of the SDK's assets, so the pack is empty. */
public final class FilterPackBasic {
    private FilterPackBasic() {
    }

    public static DataSourceIdItemList<AbstractIdItem> getFilterPack() {
        return new DataSourceIdItemList<>();
    }
}
