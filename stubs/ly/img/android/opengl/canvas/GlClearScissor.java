// Stand-in for the photo editor SDK (img.ly): GlClearScissor.
package ly.img.android.opengl.canvas;

import ly.img.android.pesdk.backend.model.chunk.MultiRect;

/** Clears a scissor area; with no GL context in the stand-in, it does nothing. */
public class GlClearScissor {
    public GlClearScissor set(MultiRect area, int stageWidth, int stageHeight) {
        return this;
    }

    public void enable() {
    }

    public void disable() {
    }
}
