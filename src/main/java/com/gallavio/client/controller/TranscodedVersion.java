/*
 * Holds a media item's transcoded playback information: a URL built by joining the server URL and
 * the playback path, a mime type and a status letter. Status "P" means in progress and "T" means
 * available, and two instances are equal exactly when their playback URLs match.
 */
package com.gallavio.client.controller;

import com.gallavio.client.source.MediaSyncItem;
import com.gallavio.sapisync.source.MediaJSONObject;
import com.gallavio.util.StringUtil;

public class TranscodedVersion {

    /**
     * Placeholder with an empty URL and status and a null mime type, so it is neither in progress
     * nor available and has no known mime type.
     */
    public static final TranscodedVersion N_A = new TranscodedVersion("", null, "");

    private String playbackUrl;
    private String mimeType;
    private String status;

    public TranscodedVersion(String playbackUrl, String mimeType, String status) {
        this.playbackUrl = playbackUrl;
        this.mimeType = mimeType;
        this.status = status;
    }

    @Override
    public String toString() {
        return "playbackurl: " + playbackUrl + " mime type: " + mimeType + " status: " + status;
    }

    public boolean isInProgress() {
        // The status must not be null here, or equals throws.
        return status.equals("P");
    }

    public boolean isAvailable() {
        return status.equals("T");
    }

    public String getPlaybackUrl() {
        return playbackUrl;
    }

    public boolean isMimeTypeKnown() {
        return StringUtil.isNotNullNorEmpty(mimeType);
    }

    public String getStatus() {
        return status;
    }

    public String getMimeType() {
        // An empty mime type is returned as null, so callers only have to test for one "unknown"
        // value.
        return isMimeTypeKnown() ? mimeType : null;
    }

    @Override
    public boolean equals(Object o) {
        // Only the playback URL is compared; two versions with the same URL but different statuses
        // are equal.
        if (o instanceof TranscodedVersion) {
            String otherUrl = ((TranscodedVersion) o).getPlaybackUrl();
            if (this.playbackUrl == null) {
                return otherUrl == null;
            }

            return this.playbackUrl.equals(otherUrl);
        }

        return false;
    }

    public static TranscodedVersion from(MediaSyncItem item) {
        return from(item.getMediaJSONObject());
    }

    public static TranscodedVersion from(MediaJSONObject mediaJSONObject) {

        return new TranscodedVersion(StringUtil.composeUrl(mediaJSONObject.getServerUrl(), mediaJSONObject.getPlaybackUrl()),
                mediaJSONObject.getPlaybackMimeType(),
                mediaJSONObject.getTrasncodingStatus());
    }
}
