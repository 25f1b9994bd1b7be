// Stand-in for the photo editor SDK (img.ly): GlLayerRect.
package ly.img.android.opengl.canvas;

import ly.img.android.pesdk.backend.model.chunk.MultiRect;
import ly.img.android.pesdk.backend.model.chunk.Transformation;
import ly.img.android.pesdk.backend.opengl.programs.GlProgramStickerDraw;
import ly.img.android.pesdk.backend.opengl.programs.GlProgramTextDesignColorCut;

/** A GL rectangle shape; with no GL context in the stand-in, drawing does nothing. */
public class GlLayerRect {
    public void setShape(MultiRect shape, Transformation transformation, int stageWidth, int stageHeight) {
    }

    public void setBackgroundTexture(MultiRect shape, Transformation transformation, MultiRect textureRect) {
    }

    public void enable(GlProgramStickerDraw program) {
    }

    public void enable(GlProgramTextDesignColorCut program) {
    }

    public void draw() {
    }

    public void disable() {
    }
}
