/*
 * Gson model of one entry in the phones array of UserProfile.
 */
package com.gallavio.sapi.models.profile

import com.google.gson.annotations.SerializedName

/**
 * countrya2 and phonenumber are strings, so leading zeros or symbols are kept as received.
 */
data class UserPhone(
    @SerializedName("active") val active: Boolean,
    @SerializedName("carrierid") val carrierid: Int,
    @SerializedName("converttmz") val converttmz: Int,
    @SerializedName("countrya2") val countrya2: String,
    @SerializedName("deviceid") val deviceid: Int,
    @SerializedName("modelid") val modelid: Int,
    @SerializedName("phonenumber") val phonenumber: String
)
