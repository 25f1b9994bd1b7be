/*
 * Picture metadata read from JSON. It adds creation and modification dates, a name, a size and a
 * view URL to the fields of BaseMetadata, and only viewurl has a getter.
 */
package com.gallavio.sapi.models.metadata;

import com.google.gson.annotations.SerializedName;

public class PictureMetadata extends BaseMetadata {
    @SerializedName("creationdate")
    private long creationDate;

    private String name;

    @SerializedName("modificationdate")
    private long modificationDate;

    private long size;

    private String viewurl;

    public String getViewurl() {
        return viewurl;
    }
}
