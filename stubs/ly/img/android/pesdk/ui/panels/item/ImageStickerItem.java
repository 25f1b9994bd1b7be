// Stand-in for the photo editor SDK (img.ly): ImageStickerItem.
package ly.img.android.pesdk.ui.panels.item;

import ly.img.android.pesdk.backend.decoder.ImageSource;

/** A sticker in the sticker picker. */
public class ImageStickerItem extends AbstractIdItem {
    private final String name;

    public ImageStickerItem(String id, String name, ImageSource thumbnail) {
        super(id, thumbnail);
        this.name = name;
    }
}
