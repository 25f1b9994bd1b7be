/*
 * Gson target for the metadata of a video; duration is a primitive long, so it reads 0 when
 * absent.
 */
package com.gallavio.sapi.models.media;

import com.google.gson.annotations.SerializedName;

/**
 * The "metadata" member of a video item: its duration.
 */
public class VideoMetadata {

    @SerializedName("duration")
    private long duration;
}
