/*
 * Fills a storage tuple for a video. After the base filler runs, it stores the duration from the
 * item's metadata and records the item's transcoding status in a TranscodingRelation keyed by the
 * item id. It then sets the thumbnail aspect ratio from the best matching thumbnail. The
 * transcoding update happens outside the tuple, on every call.
 */
package com.gallavio.client.mediatype.video;

import com.gallavio.client.mediatype.BaseTupleFiller;
import com.gallavio.client.source.Folders;
import com.gallavio.client.source.MediaSyncItem;
import com.gallavio.client.source.ThumbnailCreationInfo;
import com.gallavio.client.source.metadata.TranscodingRelation;
import com.gallavio.sapisync.source.MediaJSONObject;
import com.gallavio.storage.Tuple;
import com.gallavio.util.Log;
import com.gallavio.util.MediaUtils;
import com.gallavio.util.ThumbnailsUtil;

import java.util.Hashtable;

public class VideoTupleFiller extends BaseTupleFiller {

    private final String TAG_LOG = VideoTupleFiller.class.getSimpleName();

    public VideoTupleFiller(Folders folders, MediaUtils videoMediaUtils) {
        super(folders, videoMediaUtils);
    }

    @Override
    public void populateTupleWithMetadata(Tuple tuple, Tuple existingTuple, MediaSyncItem item) {
        super.populateTupleWithMetadata(tuple, existingTuple, item);
        final MediaJSONObject mediaJSONObject = item.getMediaJSONObject();
        Hashtable metadata = mediaJSONObject.getMetadata();

        // -1 is stored when metadata is absent, has no duration key, or holds a non-numeric value;
        // for example, "95000" stores 95000.
        long duration = -1;
        if (metadata != null && metadata.containsKey("duration")) {
            String durationStr = (String)metadata.get("duration");
            try {
                duration = Long.parseLong(durationStr);
            } catch (Exception e) {
                Log.error(TAG_LOG, "Invalid duration " + durationStr, e);
            }
        }
        // Written unconditionally, whereas the audio filler skips all its columns when there is no
        // metadata.
        tuple.setField(tuple.getColIndexOrThrow("duration"), duration);

        // Store the transcoding status of the video
        String newVideoTranscodingStatus = mediaJSONObject.getTrasncodingStatus();
        // A new TranscodingRelation is created on each call, and the status is recorded under the
        // media id independently of the tuple's fields.
        TranscodingRelation transcodingRelation = new TranscodingRelation();
        transcodingRelation.createOrUpdateTranscodingStatus(mediaJSONObject.getId(), newVideoTranscodingStatus);

        if (tuple.containsColumn("thumbnail_aspect_ratio")) {
            float aspectRatio = 0;
            MediaJSONObject.JSONFileThumbnail[] thumbnails = ThumbnailsUtil.getBestMatchingThumbnails(mediaJSONObject,
                    preferredThumbDimension, preferredPreviewDimension);
            // Only a thumbnail's size is used, with no EXIF fallback as in the picture filler, so
            // with no usable thumbnail the value passed to plainAspectRatioToDb is 0.
            if (thumbnails != null && thumbnails.length > 0 && thumbnails[0] != null) {
                aspectRatio = ThumbnailCreationInfo.computeAspectRatio(thumbnails[0].getWidth(), thumbnails[0].getHeight());
            }
            tuple.setField(tuple.getColIndexOrThrow("thumbnail_aspect_ratio"),
                    ThumbnailCreationInfo.plainAspectRatioToDb(aspectRatio));
        }
    }

}
