// Stand-in for the photo editor SDK (img.ly): CanvasMode.
package ly.img.android.pesdk.backend.model.constant;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** What the editor canvas shows. */
public final class CanvasMode {
    public static final int IMAGE = 0;

    private CanvasMode() {
    }

    /** Marks an int that holds a canvas mode. */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Value {
    }
}
