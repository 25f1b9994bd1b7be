// Stand-in for the photo editor SDK (img.ly): ChunkIntermediary.
package ly.img.android.pesdk.backend.operator.export;

import android.graphics.RectF;

/** Export helpers. */
public final class ChunkIntermediary {
    private ChunkIntermediary() {
    }

    /** The four corners, clockwise from top left, as x,y pairs. */
    public static float[] rectToShape(RectF rect) {
        return new float[]{rect.left, rect.top, rect.right, rect.top, rect.right, rect.bottom, rect.left, rect.bottom};
    }
}
