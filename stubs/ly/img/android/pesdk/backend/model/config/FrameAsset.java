// Stand-in for the photo editor SDK (img.ly): FrameAsset.
package ly.img.android.pesdk.backend.model.config;

import ly.img.android.pesdk.backend.frame.CustomPatchFrameAsset;

/** A frame drawn from image patches, with its width relative to the image. */
public class FrameAsset extends AbstractAsset {
    private final CustomPatchFrameAsset patches;
    private final float relativeWidth;

    public FrameAsset(String id, CustomPatchFrameAsset patches, float relativeWidth) {
        super(id);
        this.patches = patches;
        this.relativeWidth = relativeWidth;
    }
}
