// Stand-in for the photo editor SDK (img.ly): FramePackBasic.
package ly.img.android.pesdk.assets.frame.basic;

import ly.img.android.pesdk.ui.panels.item.FrameItem;
import ly.img.android.pesdk.ui.utils.DataSourceIdItemList;

/** The stand-in ships none of the SDK's assets, so the pack is empty. */
public final class FramePackBasic {
    private FramePackBasic() {
    }

    public static DataSourceIdItemList<FrameItem> getFramePack() {
        return new DataSourceIdItemList<>();
    }
}
