/*
 * Fills a storage tuple for a picture. After the base filler runs, EXIF values from the item's
 * JSON supply device maker and model, pixel width and height, and orientation. The best matching
 * thumbnail then sets the stored aspect ratio; when there is none, the EXIF size is used instead.
 * Width and height are shared between the two steps, so the EXIF block must run first for that
 * fallback to work.
 */
package com.gallavio.client.mediatype.picture;

import com.gallavio.client.mediatype.BaseTupleFiller;
import com.gallavio.client.source.Folders;
import com.gallavio.client.source.MediaSyncItem;
import com.gallavio.client.source.ThumbnailCreationInfo;
import com.gallavio.sapisync.source.MediaJSONObject;
import com.gallavio.storage.Tuple;
import com.gallavio.util.Log;
import com.gallavio.util.MediaUtils;
import com.gallavio.util.StringUtil;
import com.gallavio.util.ThumbnailsUtil;

import java.util.Hashtable;

public class PictureTupleFiller extends BaseTupleFiller {

    private final String TAG_LOG = PictureTupleFiller.class.getSimpleName();

    public PictureTupleFiller(Folders folders, MediaUtils pictureMediaUtils) {
        super(folders, pictureMediaUtils);
    }

    @Override
    public void populateTupleWithMetadata(Tuple tuple, Tuple existingTuple, MediaSyncItem item) {
        super.populateTupleWithMetadata(tuple, existingTuple, item);

        final MediaJSONObject mediaJSONObject = item.getMediaJSONObject();
        Hashtable exifs = mediaJSONObject.getExifs();
        // -1 means unknown. Both stay -1 when there is no EXIF table, which also disables the
        // aspect-ratio fallback below.
        long widthPixels = -1;
        long heightPixels = -1;
        // Without EXIF data none of the exif_ columns are written.
        if (exifs != null) {
            if (Log.isLoggable(Log.DEBUG)) {
                Log.debug(TAG_LOG, "Found exif in picture metadata, saving to db");
            }

            // Keys are the EXIF tag names as they appear in the item's JSON; any absent key yields
            // null.
            String deviceModel       = (String) exifs.get("Model");
            String deviceMaker       = (String) exifs.get("Make");
            String widthPixelsStr    = (String) exifs.get("Exif Image Width");
            String heightPixelsStr   = (String) exifs.get("Exif Image Length");
            String orientation       = (String) exifs.get("Orientation");

            // Strip the ' character from maker and model before storing them;
            // missing values are stored as empty strings
            if (deviceMaker == null) {
                deviceMaker = "";
            } else {
                deviceMaker = StringUtil.replaceAll(deviceMaker, "'", "");
            }

            if (deviceModel == null) {
                deviceModel = "";
            } else {
                deviceModel = StringUtil.replaceAll(deviceModel, "'", "");
            }

            tuple.setField(tuple.getColIndexOrThrow("exif_device_model"), deviceModel);
            tuple.setField(tuple.getColIndexOrThrow("exif_device_maker"), deviceMaker);

            // A missing or non-numeric width keeps -1, which is still stored. For example, "4032"
            // stores 4032, while "abc" logs an error and stores -1; height follows the same rule.
            if (widthPixelsStr != null) {
                try {
                    widthPixels = Long.parseLong(widthPixelsStr);
                } catch (Exception e) {
                    Log.error(TAG_LOG, "Received invalid exif width " + widthPixelsStr);
                }
            }
            tuple.setField(tuple.getColIndexOrThrow("exif_width"), widthPixels);

            if (heightPixelsStr != null) {
                try {
                    heightPixels = Long.parseLong(heightPixelsStr);
                } catch (Exception e) {
                    Log.error(TAG_LOG, "Received invalid exif height " + heightPixelsStr);
                }
            }
            tuple.setField(tuple.getColIndexOrThrow("exif_height"), heightPixels);

            // Orientation is stored as the raw string, or null when absent.
            tuple.setField(tuple.getColIndexOrThrow("exif_orientation"), orientation);
        }

        // The aspect ratio is written only when the tuple has this column. The exif_ columns above
        // are looked up with getColIndexOrThrow without such a check.
        if (tuple.containsColumn("thumbnail_aspect_ratio")) {
            float aspectRatio = 0;
            MediaJSONObject.JSONFileThumbnail[] thumbnails = ThumbnailsUtil.getBestMatchingThumbnails(mediaJSONObject,
                    preferredThumbDimension, preferredPreviewDimension);
            // A thumbnail's own dimensions take precedence over the EXIF ones, and only the first
            // entry of the best-matching array is used.
            if (thumbnails != null && thumbnails.length > 0 && thumbnails[0] != null) {
                aspectRatio = ThumbnailCreationInfo.computeAspectRatio(thumbnails[0].getWidth(), thumbnails[0].getHeight());
            } else {
                // The fallback needs both sizes to be positive; for example, width 4032 with
                // height -1 leaves the ratio at 0.
                if (widthPixels > 0 && heightPixels > 0) {
                    aspectRatio = ThumbnailCreationInfo.computeAspectRatio((int)widthPixels, (int)heightPixels);
                }
            }
            // The ratio goes through plainAspectRatioToDb before storage. When neither the
            // thumbnail nor EXIF gave dimensions, the value passed is 0.
            tuple.setField(tuple.getColIndexOrThrow("thumbnail_aspect_ratio"),
                    ThumbnailCreationInfo.plainAspectRatioToDb(aspectRatio));
        }
    }
}
