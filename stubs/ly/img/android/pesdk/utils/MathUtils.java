// Stand-in for the photo editor SDK (img.ly): MathUtils.
package ly.img.android.pesdk.utils;

/** Math helpers. */
public final class MathUtils {
    private MathUtils() {
    }

    /** The angle in degrees, brought into [0, 360). */
    public static float wrapTo360(float degrees) {
        float r = degrees % 360f;
        return r < 0 ? r + 360f : r;
    }
}
