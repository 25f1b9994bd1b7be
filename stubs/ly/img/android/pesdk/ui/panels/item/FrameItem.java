// Stand-in for the photo editor SDK (img.ly): FrameItem.
package ly.img.android.pesdk.ui.panels.item;

import ly.img.android.pesdk.backend.decoder.ImageSource;

/** A frame in the frame picker. */
public class FrameItem extends AbstractIdItem {
    private final int titleRes;

    public FrameItem(String id, int titleRes, ImageSource thumbnail) {
        super(id, thumbnail);
        this.titleRes = titleRes;
    }
}
