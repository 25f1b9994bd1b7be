package com.gallavio.client.source;

/**
 * Represents Transcoding Status of MediaItem in datastore:
 * E stands for Error, no attempt for transcoding will be made
 * T stands for Transcoded, succesfully transcoded. Do not retry transocding attempt.
 * R stands for Ready, transcoding ended successfully and transcoded file is ready for upload.
 * P stands for Progress, transcoding is on progress
 * NULL stands for AllUntranscoded, not an attempt has been made to transcode file.
 */
public interface TranscodingStatus {
    public static final String TRANSCODED = "T";
    public static final String PROGRESS = "P";
    public static final String ERROR = "E";
    public static final String READY = "R";
}
