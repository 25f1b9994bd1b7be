// Stand-in for the photo editor SDK (img.ly): GlProgramStickerDraw.
package ly.img.android.pesdk.backend.opengl.programs;

import android.graphics.ColorMatrix;

import ly.img.android.opengl.textures.GlCanvasTexture;

/** The GL program that draws a sticker; with no GL context in the stand-in, it does nothing. */
public class GlProgramStickerDraw {
    public void setUseDynamicInput(boolean useDynamicInput) {
    }

    public void setUniformImage(GlCanvasTexture texture) {
    }

    public void setAndroidColorMatrix(ColorMatrix matrix) {
    }

    public void setUniformOutsideLineColor(float[] rgba) {
    }

    public void setUniformOutsideLineAspect(float aspect) {
    }

    public void setUniformOutsideRangeRect(float centerX, float centerY, float halfWidth, float halfHeight) {
    }
}
