/*
 * Loads an image from a URL, either straight into an ImageView or as a Bitmap delivered through a
 * Maybe that may complete empty.
 */
package com.gallavio.domain.service;

import android.graphics.Bitmap;
import android.widget.ImageView;

import io.reactivex.Maybe;

public interface ImageLoader {
    void loadFromNetworkIntoImageView(String url, ImageView imageView, ImageLoaderOptions imageOptions);
    Maybe<Bitmap> loadBitmapFromNetwork(String url, ImageLoaderOptions imageOptions);
}
