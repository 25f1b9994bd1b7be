// Stand-in for the photo editor SDK (img.ly): ColorItem.
package ly.img.android.pesdk.ui.panels.item;

import ly.img.android.pesdk.backend.model.config.ColorAsset;

/** A colour in a colour picker. */
public class ColorItem {
    private final int titleRes;
    private final ColorAsset data;

    public ColorItem(int titleRes, ColorAsset data) {
        this.titleRes = titleRes;
        this.data = data;
    }

    public ColorAsset getData() {
        return data;
    }
}
