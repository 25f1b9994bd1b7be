/*
 * Static helpers that bind server items to thumbnail views. Metadata goes straight to the view
 * with its bind token. Bitmaps are loaded over the network through the app's ImageLoader and
 * delivered on the main thread. bindBitmaps chains the small and big thumbnail loads so they
 * arrive in that order, and setBitmap drops any bitmap whose token has gone stale. getBitmap is
 * the blocking variant for callers already off the main thread.
 */
package com.gallavio.android.activities.view;

import android.graphics.Bitmap;

import com.gallavio.android.source.media.MediaBaseThumbnailView;
import com.gallavio.client.collection.MetadataItem;
import com.gallavio.client.ui.view.ThumbnailView;
import com.gallavio.domain.service.ImageLoader;
import com.gallavio.domain.service.ImageLoaderOptions;
import com.gallavio.ui.CompositionRoot;
import com.gallavio.util.Log;
import com.gallavio.util.RXUtils;
import com.gallavio.util.StringUtil;

import io.reactivex.Maybe;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Binds remote (server) items to thumbnail views: their metadata, and their thumbnails downloaded
 * with the user's authentication. A view rebound to another item meanwhile (its bind token no
 * longer valid) gets nothing.
 */
public class AndroidThumbnailViewRemoteBinder {

    private static final String TAG_LOG = AndroidThumbnailViewRemoteBinder.class.getSimpleName();

    /**
     * Only static members; the class is never instantiated.
     */
    private AndroidThumbnailViewRemoteBinder() {
    }

    public static void bindMetadataItem(AndroidThumbnailView view, ThumbnailView.BindToken bindToken, MetadataItem metadataItem) {
        view.setItemMetadata(metadataItem, bindToken);
    }

    /**
     * Shows the small thumbnail first, then replaces it with the big one when that arrives.
     */
    public static void bindBitmaps(AndroidThumbnailView view, ThumbnailView.BindToken bindToken, String smallUrl, String bigUrl) {
        // Only MediaBaseThumbnailView cells can take the bitmaps; any other view is logged and
        // gets nothing.
        if (!(view instanceof MediaBaseThumbnailView)) {
            Log.error(TAG_LOG, "Cannot bind bitmaps to " + view);
            return;
        }
        MediaBaseThumbnailView thumbnailView = (MediaBaseThumbnailView) view;
        ImageLoader imageLoader = getImageLoader();
        // In this order, so the big thumbnail is never replaced by the small one
        Maybe.concat(load(imageLoader, smallUrl), load(imageLoader, bigUrl))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bitmap -> setBitmap(thumbnailView, bitmap, bindToken), RXUtils.LOG_ERROR);
    }

    private static Maybe<Bitmap> load(ImageLoader imageLoader, String url) {
        // A null or empty url becomes an empty Maybe, which concat skips. For example, with only
        // bigUrl set, exactly one bitmap reaches the view.
        return StringUtil.isNotNullNorEmpty(url)
                ? imageLoader.loadBitmapFromNetwork(url, ImageLoaderOptions.noOptions()) : Maybe.empty();
    }

    /**
     * Downloads the image at the url, blocking: not to be called on the main thread. Null when it
     * cannot be loaded.
     */
    public static Bitmap getBitmap(String url) {
        return getImageLoader().loadBitmapFromNetwork(url, ImageLoaderOptions.noOptions()).blockingGet();
    }

    private static void setBitmap(MediaBaseThumbnailView view, Bitmap bitmap, ThumbnailView.BindToken bindToken) {
        // A null token means no check, so the bitmap is always set; a token is checked again as
        // each bitmap arrives.
        if (bindToken == null || bindToken.isValid()) {
            view.setThumbnailBitmap(bitmap, bindToken);
        }
    }

    private static ImageLoader getImageLoader() {
        // The loader is resolved on each call from the composition root's application context.
        return CompositionRoot.getImageLoader(CompositionRoot.getConfiguration().getAppContext());
    }
}
