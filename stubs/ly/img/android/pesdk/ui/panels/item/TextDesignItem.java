// Stand-in for the photo editor SDK (img.ly): TextDesignItem.
package ly.img.android.pesdk.ui.panels.item;

import ly.img.android.pesdk.backend.decoder.ImageSource;

/** A text design layout in the text design picker. */
public class TextDesignItem extends AbstractIdItem {
    private final int titleRes;

    public TextDesignItem(String id, int titleRes, ImageSource thumbnail) {
        super(id, thumbnail);
        this.titleRes = titleRes;
    }
}
