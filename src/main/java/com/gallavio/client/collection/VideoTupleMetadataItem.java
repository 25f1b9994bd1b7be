/*
 * Reads video metadata from a storage tuple. The duration comes from its column, and the movie
 * flag is decided by MediaMetadataUtils from the whole tuple. The playback URL, MIME type and
 * transcoding status have no tuple source and are always null.
 */
package com.gallavio.client.collection;

import com.gallavio.client.source.metadata.MediaMetadataUtils;
import com.gallavio.storage.Tuple;

public class VideoTupleMetadataItem extends TupleMetadataItem implements VideoMetadataItem {

    public VideoTupleMetadataItem(Tuple tuple) {
        super(tuple);
    }

    @Override
    public int getVideoDuration() {
        int result = 0;

        int col = tuple.getColIndexOrThrow("duration");
        if (!tuple.isUndefined(col)) {
            // intValue keeps only the low 32 bits, so a duration above Integer.MAX_VALUE wraps
            // around; an undefined column leaves 0.
            result = tuple.getLongField(col).intValue();
        }

        return result;
    }

    @Override
    public boolean isMovie() {
        return MediaMetadataUtils.isMovie(tuple);
    }

    @Override
    public String getPlaybackUrl() {
        // Not available for tuple based items
        return null;
    }

    @Override
    public String getPlaybackMimeType() {
        // Not available for tuple based items
        return null;
    }

    @Override
    public String getTranscodingStatus() {
        // Not available for tuple based items
        return null;
    }

}
