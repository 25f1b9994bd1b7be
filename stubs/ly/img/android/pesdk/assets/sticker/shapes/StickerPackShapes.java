// Stand-in for the photo editor SDK (img.ly): StickerPackShapes.
package ly.img.android.pesdk.assets.sticker.shapes;

import ly.img.android.pesdk.ui.panels.item.StickerCategoryItem;
import ly.img.android.pesdk.ui.utils.DataSourceIdItemList;

/** The stand-in ships none of the SDK's stickers, so the category is empty. */
public final class StickerPackShapes {
    private StickerPackShapes() {
    }

    public static StickerCategoryItem getStickerCategory() {
        // The preview image is null in this stub, while the SDK's category carries an icon image.
        return new StickerCategoryItem("imgly_sticker_category_shapes", "imgly_sticker_category_shapes", null, new DataSourceIdItemList<>());
    }
}
