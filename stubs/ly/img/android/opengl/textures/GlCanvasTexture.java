// Stand-in for the photo editor SDK (img.ly): GlCanvasTexture.
package ly.img.android.opengl.textures;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/** A texture drawn through a Canvas; the stand-in keeps the drawing in a bitmap. */
public class GlCanvasTexture {
    private Bitmap bitmap;

    public GlCanvasTexture(int width, int height) {
        setSize(width, height);
    }

    public void setBehave(int filter, int wrap) {
    }

    public synchronized void setSize(int width, int height) {
        if (bitmap == null || bitmap.getWidth() != width || bitmap.getHeight() != height) {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
    }

    public synchronized Canvas lockCanvas() {
        return new Canvas(bitmap);
    }

    /**
     * Does nothing in this stub; in the SDK, unlock passes what was drawn on the canvas to the
     * OpenGL texture.
     */
    public void unlock() {
    }

    public int getTextureWidth() {
        return bitmap.getWidth();
    }

    public int getTextureHeight() {
        return bitmap.getHeight();
    }
}
