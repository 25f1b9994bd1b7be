/*
 * Fetches a label's cover bitmap. When the network is connected, it asks the label SAPI manager
 * for the label's thumbnails metadata, downloads the larger of the first two thumbnails, and
 * writes it as a JPEG into the media cache directory. When offline, it decodes that cached file
 * instead. The cache file name comes from the label id alone, so each successful fetch overwrites
 * the earlier cover for that label. Failures are logged and give null.
 */
package com.gallavio.client.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.gallavio.client.controller.Controller;
import com.gallavio.org.json.me.JSONArray;
import com.gallavio.org.json.me.JSONException;
import com.gallavio.org.json.me.JSONObject;
import com.gallavio.platform.PlatformFactory;
import com.gallavio.sapisync.sapi.ILabelSapiManager;
import com.gallavio.util.BitmapUtils;
import com.gallavio.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Fetches bitmaps for albums from SAPI
 */
public class LabelRemoteBitmapsProvider {

    private static final String TAG_LOG = LabelRemoteBitmapsProvider.class.getSimpleName();
    private ILabelSapiManager labelSapiManager;

    public LabelRemoteBitmapsProvider(ILabelSapiManager labelSapiManager){
        this.labelSapiManager = labelSapiManager;
    }

    private final String COVER_CACHE_FILE_FORMAT = "COVER_%s";

    /**
     * Returns the cover bitmap for the specified label
     * @param labelId
     * @param favId
     * @return
     */
    public Bitmap getCoverBitmap(long labelId, String favId){
        // Connectivity alone picks the source: if the remote fetch fails while online, the result
        // is null and the cache is not tried.
        if (PlatformFactory.createNetworkStatus().isConnected())
            return getCoverBitmapFromRemote(labelId, favId);
        else
            return getCoverBitmapFromCache(labelId);

    }


    private Bitmap getCoverBitmapFromRemote(long labelId, String favId){
        try {
            // Only the thumbnails metadata field is requested; favId goes to the SAPI call and is
            // also used in the error log.
            JSONArray metaDataNames = new JSONArray();
            metaDataNames.put("thumbnails");
            JSONObject metadata = labelSapiManager.getItemMetadata(labelId, metaDataNames, favId);

            if(metadata == null) {
                Log.error(TAG_LOG, () -> "unable to get item metadata for remote label "+favId);
            } else {
                String bigThumbnailUrl = null;
                if(metadata.has("thumbnails")) {
                    bigThumbnailUrl = getBigThumbnailUrl(metadata.getJSONArray("thumbnails"));
                }
                // A null URL, which happens when there is no thumbnails entry or the array is
                // empty, falls through to return null without touching the cache.
                if(bigThumbnailUrl != null) {
                    Bitmap bitmap = BitmapUtils.getBitmap(bigThumbnailUrl);
                    // The cache is written before returning, so later offline calls for this label
                    // can decode the same cover.
                    saveToCache(bitmap, labelId);
                    return bitmap;
                }
            }
        } catch (Exception ex){
            // Any exception is logged here and gives null. This includes JSON errors and a
            // NumberFormatException from a non-numeric size value.
            Log.error(TAG_LOG, "Failed to get album cover", ex);
        }
        return null;
    }

    private void saveToCache(Bitmap bitmap, long labelId){
        File file = getCachedCover(labelId);
        OutputStream fOut = null;
        try {
            fOut = new FileOutputStream(file);
            // JPEG at quality 90; writing the file replaces any earlier cover saved for the same
            // label.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fOut);
            fOut.flush();
            fOut.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Bitmap getCoverBitmapFromCache(long labelId){
        File file = getCachedCover(labelId);
        // A missing cache file means no cover: null is returned and the network is not tried.
        if (file.exists()){
            return BitmapFactory.decodeFile(file.getPath());
        } else {
            return null;
        }
    }

    private String getBigThumbnailUrl(JSONArray thumbnailsArray)
            throws JSONException {
        // Only the first two entries are compared, by their size string, with a missing size read
        // as 0; a one-entry array compares its size against 0. Example: sizes 300 and 600 pick
        // index 1, and equal sizes pick index 0.
        if(thumbnailsArray != null && thumbnailsArray.length() > 0) {
            if(Integer.valueOf(
                    thumbnailsArray.getJSONObject(0).optString(
                            "size", "0")) >=
                    (thumbnailsArray.length()>1 ?
                    Integer.valueOf(
                            thumbnailsArray.getJSONObject(1).optString(
                                    "size",
                                    "0")) : 0)) {
                return thumbnailsArray.getJSONObject(0).
                        getString("url");
            } else {
                return thumbnailsArray.getJSONObject(1).
                        getString("url");
            }
        } else {
            return null;
        }
    }

    /**
     * Constructs a unique name for the item cover used
     * in the cached and offline mode
     *
     * @param labelId
     * @return the unique name
     */
    private String generateCachedUniqueCoverFilename(long labelId) {
        // Example: labelId 42 gives the name COVER_42.
        return String.format(COVER_CACHE_FILE_FORMAT, labelId);
    }

    /**
     * returns the item cover file object given the item id
     * it assumes that the file is already in cache
     * @param labelId the item id
     * @return the file object
     */
    private File getCachedCover(long labelId) {
        // The returned file may not exist yet; the reader checks exists() and the writer creates
        // it.
        File cacheDir = Controller.getInstance().getMediaUtils().getCacheDirectory();
        File file = new File(cacheDir, generateCachedUniqueCoverFilename(labelId));
        return file;
    }
}
