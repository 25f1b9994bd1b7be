// Stand-in for the photo editor SDK (img.ly): GlProgramTextDesignColorCut.
package ly.img.android.pesdk.backend.opengl.programs;

/** The GL program that fills around an inverted text design; with no GL context in the stand-in, it does nothing. */
public class GlProgramTextDesignColorCut {
    public void setUniformBackground_color(float r, float g, float b, float a) {
    }
}
