/*
 * Gson model tying together a user's generic info, phones and roles.
 */
package com.gallavio.sapi.models.profile

import com.google.gson.annotations.SerializedName

/**
 * Only phones is nullable; emails is List<Any>, so its items stay untyped.
 */
data class UserProfile(
    @SerializedName("emails") val emails: List<Any>,
    @SerializedName("generic") val generic: GenericProfileInfo,
    @SerializedName("phones") val phones: List<UserPhone>?,
    @SerializedName("roles") val roles: List<UserRole>
)
