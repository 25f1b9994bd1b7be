// Stand-in for the photo editor SDK (img.ly): ImageStickerAsset.
package ly.img.android.pesdk.backend.model.config;

import ly.img.android.pesdk.backend.decoder.ImageSource;

/** A sticker image. */
public class ImageStickerAsset extends AbstractAsset {
    private final ImageSource image;

    public ImageStickerAsset(String id, ImageSource image) {
        super(id);
        this.image = image;
    }
}
