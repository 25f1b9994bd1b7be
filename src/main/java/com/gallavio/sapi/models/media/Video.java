/*
 * Video media item that adds a playback URL, its content type, a transcoding status and
 * VideoMetadata to the Item fields; MediaItemDeserializer builds it when mediatype is "video".
 */
package com.gallavio.sapi.models.media;

import com.google.gson.annotations.SerializedName;

public class Video extends Item {

    /**
     * The JSON key "playbackcontenttype" fills the field named playbackMimeType.
     */
    @SerializedName("playbackcontenttype")
    private String playbackMimeType;

    private String playbackurl;

    @SerializedName("transcodingstatus")
    private String transcodingstatus;

    /**
     * Read from the "metadata" key into videometadata.
     */
    @SerializedName("metadata")
    private VideoMetadata videometadata;

    public String getPlaybackurl() {
        return playbackurl;
    }

    public void setPlaybackurl(String playbackurl) {
        this.playbackurl = playbackurl;
    }

    public String getTranscodingstatus() {
        return transcodingstatus;
    }

    public void setTranscodingstatus(String transcodingstatus) {
        this.transcodingstatus = transcodingstatus;
    }

    public VideoMetadata getVideometadata() {
        return videometadata;
    }

    public void setVideometadata(VideoMetadata videometadata) {
        this.videometadata = videometadata;
    }

    public void setPlaybackMimeType(String playbackMimeType) {
        this.playbackMimeType = playbackMimeType;
    }

    public String getPlaybackMimeType() {
        return playbackMimeType;
    }
}
