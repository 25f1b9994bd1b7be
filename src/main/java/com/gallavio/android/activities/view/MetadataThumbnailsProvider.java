/*
 * Supplies the large thumbnail for one metadata item, reading it from a JPEG in the media cache
 * directory when present and otherwise downloading it and caching it. The cache file name is
 * derived from the item's guid, so each item has one cache entry that later calls reuse.
 */
package com.gallavio.android.activities.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.gallavio.client.controller.Controller;
import com.gallavio.client.entity.MetadataBasicInfo;
import com.gallavio.platform.NetworkStatus;
import com.gallavio.platform.PlatformFactory;
import com.gallavio.util.Log;
import com.gallavio.util.StringUtil;

import java.io.File;
import java.io.FileOutputStream;

public class MetadataThumbnailsProvider {

    private static final String TAG_LOG = MetadataThumbnailsProvider.class.getSimpleName();

    /**
     * For a guid of 42, the cache file is named "ITEM_BIG_THUMB_42".
     */
    private final String BIG_THUMBNAIL_CACHE_FILE_FORMAT = "ITEM_BIG_THUMB_%s";

    private MetadataBasicInfo metadataBasicInfo;

    private final NetworkStatus networkStatus;

    public MetadataThumbnailsProvider(MetadataBasicInfo metadataBasicInfo) {
        this.metadataBasicInfo = metadataBasicInfo;
        networkStatus = PlatformFactory.createNetworkStatus();
    }

    /**
     * Order of lookup: cache first, then the network only when connected. The result is null when
     * offline, when the URL is empty or the download fails. A failed cache write is not reported,
     * and the downloaded bitmap is still returned.
     */
    public Bitmap getBigThumbnailBitmap() {
        String cacheFileName = String.format(BIG_THUMBNAIL_CACHE_FILE_FORMAT, String.valueOf(metadataBasicInfo.getGuid()));

        if (doesCacheFileExist(cacheFileName)) {
            return getFromCache(cacheFileName);
        }

        final Bitmap bitmap;
        if (networkStatus.isConnected()) {
            bitmap = getBitmapFromRemote(metadataBasicInfo.getBigThumbUrl());
            if (bitmap == null) {
                return null;
            }
            saveToCache(bitmap, cacheFileName);
        } else {
            Log.info(TAG_LOG, () -> "It's not possible to download the thumbnail from server: no internet connection");
            return null;
        }
        return bitmap;
    }

    /**
     * Any exception from the download is logged and turned into null.
     */
    private Bitmap getBitmapFromRemote(String thumbnailUrl) {
        try {
            if (!StringUtil.isNullOrEmpty(metadataBasicInfo.getBigThumbUrl())) {
                return AndroidThumbnailViewRemoteBinder.getBitmap(thumbnailUrl);
            }
        } catch (Exception e) {
            Log.error(TAG_LOG, () -> "Failed to get the thumbnail", e);
        }
        return null;
    }

    /**
     * Overwrites any existing file (append is false) and recompresses as JPEG at quality 90, so a
     * cached bitmap can differ slightly from the downloaded one.
     */
    private void saveToCache(final Bitmap bitmap, final String filename) {
        File cacheFolder = getCacheFolder();
        File file = new File(cacheFolder, filename);
        try {
            FileOutputStream fos = new FileOutputStream(file, false);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Existence is checked again here; decodeFile returns null if the file cannot be decoded.
     */
    private Bitmap getFromCache(final String filename) {
        File cacheFolder = getCacheFolder();
        File file = new File(cacheFolder, filename);
        if (file.exists()) {
            return BitmapFactory.decodeFile(file.getPath());
        }

        return null;
    }

    private File getCacheFolder() {
        return Controller.getInstance().getMediaUtils().getCacheDirectory();
    }

    private boolean doesCacheFileExist(String cacheFileName) {
        File cacheFolder = getCacheFolder();
        File file = new File(cacheFolder, cacheFileName);
        return file.exists();
    }

}
