/*
 * Picks a random favorite picture and downloads it as a bitmap, and can set a bitmap as the
 * lock-screen wallpaper. getRandomFavoritePicture fetches metadata from the picture client and
 * joins the media server URL with a randomly chosen picture's view path. It then blocks on the
 * image loader until the bitmap arrives, so it holds the calling thread for both the metadata call
 * and the download.
 */
package com.gallavio.domain.lockscreen;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;

import com.gallavio.domain.service.ImageLoader;
import com.gallavio.domain.service.ImageLoaderOptions;
import com.gallavio.sapi.client.PictureClient;
import com.gallavio.sapi.models.metadata.MetadataResponse;
import com.gallavio.sapi.models.metadata.PictureMetadata;
import com.gallavio.util.Log;

import java.io.IOException;
import java.util.List;
import java.util.Random;

public class LockScreenUpdater {
    private static final String TAG_LOG = LockScreenUpdater.class.getSimpleName();

    private ImageLoader imageLoader;
    private PictureClient pictureClient;
    private Context context;

    public LockScreenUpdater(Context context,
                              PictureClient pictureClient,
                              ImageLoader imageLoader) {
        this.context = context;
        this.imageLoader = imageLoader;
        this.pictureClient = pictureClient;
    }

    public void setLockScreenBackground(Bitmap pic) {
        try {
            // From API 24 the overload with FLAG_LOCK changes only the lock screen; the null crop
            // hint uses the whole bitmap, and true allows backup. Older versions lack that
            // overload and set the single system wallpaper instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                WallpaperManager.getInstance(this.context).setBitmap(pic,null,true,WallpaperManager.FLAG_LOCK);
            } else {
                WallpaperManager.getInstance(this.context).setBitmap(pic);
            }
        } catch (IOException e){
            // Failures are only logged, so the caller gets no sign that the wallpaper did not
            // change.
            Log.error(TAG_LOG, () -> "", e);
        }
    }

    public Bitmap getRandomFavoritePicture() {
        MetadataResponse serverPictures = pictureClient.getMetadataFavoritePictures();
        // Returns null instead of throwing when either part of the response is missing, and also
        // below when the picture list is empty, so callers must handle null.
        if (serverPictures.getPicture() == null || serverPictures.getMediaServerUrl() == null) {
            Log.error(TAG_LOG, () -> "null mediaserverurl or pictures");
            return null;
        }
        String pictureUrl = getRandomFavoritePictureUrl(serverPictures);
        if (pictureUrl.isEmpty()) {
            Log.debug(TAG_LOG, () -> "Empty random favorite picture url");
            return null;
        }
        return imageLoader.loadBitmapFromNetwork(pictureUrl, ImageLoaderOptions.noOptions()).blockingGet();
    }

    private String getRandomFavoritePictureUrl(MetadataResponse serverPictures) {
        List<PictureMetadata> pictures = serverPictures.getPicture();
        if (pictures.isEmpty())
            return "";
        // A new Random is made on each call. nextInt(size) gives an index from 0 to size-1, so a
        // list of 3 yields index 0, 1 or 2.
        Random random = new Random();
        int maxRange = pictures.size();
        // The base URL and the view path are joined with no separator added, so any slash between
        // them must already be in one of the two values.
        return serverPictures.getMediaServerUrl() + pictures.get(random.nextInt(maxRange)).getViewurl();
    }
}
