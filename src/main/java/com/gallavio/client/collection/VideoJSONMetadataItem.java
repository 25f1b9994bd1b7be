/*
 * Reads video metadata from the item's JSON. The duration comes from the nested metadata object,
 * and the playback URL, MIME type and transcoding status come from top-level fields.
 */
package com.gallavio.client.collection;

import com.gallavio.org.json.me.JSONObject;

public class VideoJSONMetadataItem extends JSONMetadataItem implements VideoMetadataItem {

    public VideoJSONMetadataItem(JSONObject jsonObject) {
        super(jsonObject);
    }

    @Override
    public boolean isMovie() {
        // Items built from JSON are never reported as movies.
        return false;
    }

    @Override
    public int getVideoDuration() {
        int result = 0;

        JSONObject metadata = getMetadata();
        if(metadata != null) {
            // optInt gives 0 when duration is missing or not numeric, the same as when there is no
            // metadata object.
            result = metadata.optInt("duration");
        }

        return result;
    }

    @Override
    public String getPlaybackUrl() {
        // optString returns an empty string for a missing field, whereas the tuple variant returns
        // null.
        return json.optString("playbackurl");
    }

    @Override
    public String getPlaybackMimeType() {
        return json.optString("playbackcontenttype");
    }

    @Override
    public String getTranscodingStatus() {
        return json.optString("transcodingstatus");
    }

}
