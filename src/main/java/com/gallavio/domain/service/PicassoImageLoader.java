/*
 * Implements ImageLoader on Picasso through one shared instance whose Picasso downloads with the
 * OkHttp client from the HttpClientProvider. Both load paths create a Picasso request for the URL
 * and pass it through applyOptions, which turns ImageLoaderOptions fields into request calls. One
 * path hands the request to an ImageView; the other fetches the Bitmap synchronously on an RxJava
 * IO thread. A fetch that throws IOException is logged and produces an empty Maybe instead of an
 * error.
 */
package com.gallavio.domain.service;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.gallavio.sapisync.sapi.HttpClientProvider;
import com.gallavio.util.Log;
import com.jakewharton.picasso.OkHttp3Downloader;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Transformation;

import io.reactivex.Maybe;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;

public class PicassoImageLoader implements ImageLoader {

    private static final String TAG_LOG = PicassoImageLoader.class.getSimpleName();
    private static PicassoImageLoader instance;
    private final Context applicationContext;
    private final HttpClientProvider httpClientProvider;
    private Picasso picasso;

    /**
     * Double-checked locking creates the instance once. Only the first call's context and provider
     * are used; later calls return the existing instance and ignore their arguments.
     */
    public static PicassoImageLoader create(Context applicationContext, HttpClientProvider httpClientProvider) {
        if (instance == null) {
            synchronized (PicassoImageLoader.class) {
                if (instance == null) {
                    instance = new PicassoImageLoader(applicationContext, httpClientProvider);
                }
            }
        }

        return instance;
    }

    private PicassoImageLoader(
            Context applicationContext,
            HttpClientProvider httpClientProvider
    ) {
        this.applicationContext = applicationContext;
        this.httpClientProvider = httpClientProvider;
        // Picasso is built before the constructor returns, so the picasso field is set before
        // either load method can be called.
        createPicassoInstance();
    }

    @Override
    public void loadFromNetworkIntoImageView(String url, ImageView imageView, ImageLoaderOptions imageOptions) {
        RequestCreator requestCreator = picasso.load(url);
        applyOptions(requestCreator, imageOptions)
                .into(imageView);
    }

    @Override
    public Maybe<Bitmap> loadBitmapFromNetwork(String url, ImageLoaderOptions imageOptions) {
        // The body runs on each subscription, not when the Maybe is created; a null bitmap
        // completes the Maybe empty instead of emitting.
        return Maybe.<Bitmap>create(emitter -> {
            Bitmap bitmap = internalLoadBitmapFromNetwork(url, imageOptions);
            if (bitmap != null) emitter.onSuccess(bitmap);
            else emitter.onComplete();
        })
                .subscribeOn(Schedulers.io());
    }

    @Nullable
    private Bitmap internalLoadBitmapFromNetwork(String url, ImageLoaderOptions imageOptions) {
        RequestCreator requestCreator = picasso.load(url);
        Bitmap bitmap;
        try {
            // get() blocks until the image is downloaded and transformed; only IOException is
            // caught, so other exceptions reach the Maybe as errors.
            bitmap = applyOptions(requestCreator, imageOptions)
                    .get();
        } catch (IOException e) {
            Log.error(TAG_LOG, () -> "Error loading the image from network", e);
            bitmap = null;
        }

        return bitmap;
    }

    private void createPicassoInstance() {
        picasso = new Picasso.Builder(applicationContext)
                .downloader(new OkHttp3Downloader(httpClientProvider.getHttpClient()))
                .build();
    }

    /**
     * Adapts the loader's own transformation interface to Picasso's, forwarding both calls;
     * Picasso uses key() to tell transformed results apart in its cache.
     */
    private Transformation convertTransformation(ImageLoaderOptions.ImageTransformation imageTransformation) {
        return new Transformation() {
            @Override
            public Bitmap transform(Bitmap source) {
                return imageTransformation.transform(source);
            }

            @Override
            public String key() {
                return imageTransformation.key();
            }
        };
    }

    private RequestCreator applyOptions(RequestCreator requestCreator, ImageLoaderOptions imageOptions) {
        // Each RequestCreator call returns the creator to use next, so the result is reassigned at
        // every step and the final one returned.
        RequestCreator modifiedRequestCreator = requestCreator;
        if (imageOptions.centerCrop) modifiedRequestCreator = modifiedRequestCreator.centerCrop();
        if (imageOptions.noFade) modifiedRequestCreator = modifiedRequestCreator.noFade();
        if (imageOptions.fit) modifiedRequestCreator = modifiedRequestCreator.fit();
        if (imageOptions.placeholder != 0) modifiedRequestCreator = modifiedRequestCreator.placeholder(imageOptions.placeholder);

        if (imageOptions.imageTransformation != null) {
            modifiedRequestCreator = modifiedRequestCreator.transform(convertTransformation(imageOptions.imageTransformation));
        }

        return modifiedRequestCreator;
    }
}
