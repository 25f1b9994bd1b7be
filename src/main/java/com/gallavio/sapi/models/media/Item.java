/*
 * Abstract base holding the members that every media item shares; Gson fills the fields from the
 * server JSON, and getters expose them read-only.
 */
package com.gallavio.sapi.models.media;

import com.google.gson.annotations.SerializedName;

/**
 * A media item of the server (picture, video, file or audio track, see MediaItemDeserializer).
 */
public abstract class Item {

    /**
     * The server's "id" member is stored under the name guid.
     */
    @SerializedName("id")
    private Long guid;

    @SerializedName("name")
    private String name;

    @SerializedName("mediatype")
    private String mediatype;

    /**
     * Boxed, so size and modificationdate are null when the server leaves them out.
     */
    @SerializedName("size")
    private Long size;

    @SerializedName("modificationdate")
    private Long modificationdate;

    public Long getGuid() {
        return guid;
    }

    public String getName() {
        return name;
    }

    public String getMediatype() {
        return mediatype;
    }

    public Long getSize() {
        return size;
    }

    public Long getModificationdate() {
        return modificationdate;
    }
}
