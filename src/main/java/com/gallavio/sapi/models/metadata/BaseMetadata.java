/*
 * Gson fills id and status from the item JSON; id is a primitive long and reads 0 when the member
 * is absent, while status reads null.
 */
package com.gallavio.sapi.models.metadata;

import com.google.gson.annotations.SerializedName;

/**
 * Metadata common to the media items of the server: id and status (e.g. "U" uploaded, "V" not
 * yet validated, "X" infected, "I" illicit). Not abstract, so that Gson can build it when no
 * subtype is known.
 */
public class BaseMetadata {

    @SerializedName("id")
    private long id;

    @SerializedName("status")
    private String status;
}
