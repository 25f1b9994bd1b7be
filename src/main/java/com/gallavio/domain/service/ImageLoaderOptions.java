/*
 * Plain option holder read by image loaders; noOptions gives all defaults, meaning no cropping,
 * fading changes, fitting, placeholder or transformation.
 */
package com.gallavio.domain.service;

import android.graphics.Bitmap;

public class ImageLoaderOptions {
    public boolean centerCrop = false;
    public boolean noFade = false;
    public boolean fit = false;
    /**
     * Zero means "no placeholder"; PicassoImageLoader applies only non-zero resource ids.
     */
    public int placeholder = 0;
    public ImageTransformation imageTransformation = null;

    public static ImageLoaderOptions noOptions() {
        return new ImageLoaderOptions();
    }

    public interface ImageTransformation {
        Bitmap transform(Bitmap source);
        String key();
    }
}
