// Stand-in for the photo editor SDK (img.ly): Transformation.
package ly.img.android.pesdk.backend.model.chunk;

import android.graphics.Matrix;

/** A matrix with the helpers the layers use. obtain/recycle keep the SDK's calling pattern; there is no pool. */
public class Transformation extends Matrix {

    public static Transformation permanent() {
        return new Transformation();
    }

    public static Transformation obtain() {
        return new Transformation();
    }

    public static Transformation obtain(Matrix matrix) {
        Transformation t = new Transformation();
        t.set(matrix);
        return t;
    }

    public Transformation obtainInverted() {
        Transformation t = new Transformation();
        invert(t);
        return t;
    }

    public void recycle() {
    }

    /** Maps the rectangle; the result is the bounding box of the mapped corners. */
    public void mapRectInside(MultiRect rect, boolean keepAspect) {
        mapRect(rect);
    }

    /** Rotation in degrees. */
    public float getRotation() {
        float[] v = new float[9];
        getValues(v);
        return (float) Math.toDegrees(Math.atan2(v[MSKEW_Y], v[MSCALE_X]));
    }

    public float getScale() {
        float[] v = new float[9];
        getValues(v);
        return (float) Math.sqrt(v[MSCALE_X] * v[MSCALE_X] + v[MSKEW_Y] * v[MSKEW_Y]);
    }

    public float mapRotation(float rotation) {
        return rotation + getRotation();
    }
}
