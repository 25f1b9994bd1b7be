/*
 * Video metadata: playback URL, MIME type, transcoding status, duration, and whether the video
 * counts as a movie.
 */
package com.gallavio.client.collection;

public interface VideoMetadataItem extends MetadataItem {

    public String getPlaybackUrl();

    public String getPlaybackMimeType();

    public String getTranscodingStatus();

    public int getVideoDuration();

    public boolean isMovie();

}
