// Stand-in for the photo editor SDK (img.ly): StickerPackEmoticons.
package ly.img.android.pesdk.assets.sticker.emoticons;

import ly.img.android.pesdk.ui.panels.item.StickerCategoryItem;
import ly.img.android.pesdk.ui.utils.DataSourceIdItemList;

/** The stand-in ships none of the SDK's stickers, so the category is empty. */
public final class StickerPackEmoticons {
    private StickerPackEmoticons() {
    }

    public static StickerCategoryItem getStickerCategory() {
        // The preview image is null in this stub, while the SDK's category carries an icon image.
        return new StickerCategoryItem("imgly_sticker_category_emoticons", "imgly_sticker_category_emoticons", null, new DataSourceIdItemList<>());
    }
}
