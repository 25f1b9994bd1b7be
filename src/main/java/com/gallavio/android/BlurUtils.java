/*
 * Blurs by shrinking a bitmap and enlarging it again with filtering, so the lost detail shows as
 * blur.
 */
package com.gallavio.android;

import android.graphics.Bitmap;

/**
 * Blurs bitmaps, e.g. the account picture shown blurred behind the account menu item.
 */
public class BlurUtils {

    /**
     * Down-scaling by this factor and scaling back up with filtering gives the blur.
     */
    private static final int BLUR_FACTOR = 8;

    private BlurUtils() {
    }

    /**
     * A new bitmap of the same size as the given one, blurred.
     */
    public static Bitmap createBlurredBitmap(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Math.max keeps each side at least 1 pixel; e.g. 100x6 shrinks to 12x1, then returns to
        // 100x6.
        Bitmap small = Bitmap.createScaledBitmap(bitmap,
                Math.max(1, width / BLUR_FACTOR), Math.max(1, height / BLUR_FACTOR), true);
        Bitmap blurred = Bitmap.createScaledBitmap(small, width, height, true);
        // createScaledBitmap can return its source unchanged, so the small bitmap is recycled only
        // when it is neither the result nor the caller's bitmap.
        if (small != blurred && small != bitmap) {
            small.recycle();
        }
        return blurred;
    }
}
