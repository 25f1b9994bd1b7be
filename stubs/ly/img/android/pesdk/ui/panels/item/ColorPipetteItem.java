// Stand-in for the photo editor SDK (img.ly): ColorPipetteItem.
package ly.img.android.pesdk.ui.panels.item;

import ly.img.android.pesdk.backend.model.config.ColorAsset;

/** The colour picker entry that takes its colour from the image. */
public class ColorPipetteItem extends ColorItem {
    public ColorPipetteItem(int titleRes, ColorAsset data) {
        super(titleRes, data);
    }
}
