// Stand-in for the photo editor SDK (img.ly): StickerCategoryItem.
package ly.img.android.pesdk.ui.panels.item;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.ui.utils.DataSourceIdItemList;

/** A named group of stickers. */
public class StickerCategoryItem extends AbstractIdItem {
    private final String name;
    private final DataSourceIdItemList<ImageStickerItem> stickers;

    public StickerCategoryItem(String id, String name, ImageSource thumbnail, DataSourceIdItemList<ImageStickerItem> stickers) {
        super(id, thumbnail);
        this.name = name;
        this.stickers = stickers;
    }
}
