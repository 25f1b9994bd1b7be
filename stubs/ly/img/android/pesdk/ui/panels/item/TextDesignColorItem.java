// Stand-in for the photo editor SDK (img.ly): TextDesignColorItem.
package ly.img.android.pesdk.ui.panels.item;

import ly.img.android.pesdk.backend.model.config.ColorAsset;

/** A colour in the text design colour picker. */
public class TextDesignColorItem extends ColorItem {
    public TextDesignColorItem(int titleRes, ColorAsset data) {
        super(titleRes, data);
    }
}
