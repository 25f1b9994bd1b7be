/*
 * One contact web page entry: type under "t", url under "v".
 */
package com.gallavio.sapi.models.contact;

import com.google.gson.annotations.SerializedName;

public class WebPageMetadata {

    @SerializedName("t")
    public String type;

    @SerializedName("v")
    public String url;
}
