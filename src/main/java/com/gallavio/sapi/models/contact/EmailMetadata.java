/*
 * One contact email: its type under "t" and address under "v".
 */
package com.gallavio.sapi.models.contact;

import com.google.gson.annotations.SerializedName;

public class EmailMetadata {

    @SerializedName("t")
    public String type;

    @SerializedName("v")
    public String address;

}
