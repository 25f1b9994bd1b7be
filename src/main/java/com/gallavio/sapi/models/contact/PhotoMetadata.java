/*
 * One contact photo entry; its "v" value goes into the field named number.
 */
package com.gallavio.sapi.models.contact;

import com.google.gson.annotations.SerializedName;

public class PhotoMetadata {
    @SerializedName("v")
    public String number;

    @SerializedName("t")
    public String type;
}
