// Stand-in for the photo editor SDK (img.ly): BitmapFactoryUtils.
package ly.img.android.pesdk.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/** Bitmap decoding helpers. */
public final class BitmapFactoryUtils {
    private BitmapFactoryUtils() {
    }

    public static Bitmap decodeResource(Resources resources, int resourceId) {
        return BitmapFactory.decodeResource(resources, resourceId);
    }
}
