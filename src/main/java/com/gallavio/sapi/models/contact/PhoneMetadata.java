/*
 * One contact phone entry: number under "v", type under "t".
 */
package com.gallavio.sapi.models.contact;

import com.google.gson.annotations.SerializedName;

public class PhoneMetadata {

    @SerializedName("v")
    public String number;

    @SerializedName("t")
    public String type;
}
