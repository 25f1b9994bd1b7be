/*
 * Gson model of the generic block of a user profile, mapping each JSON key through @SerializedName
 * to a property of the same name.
 */
package com.gallavio.sapi.models.profile

import com.google.gson.annotations.SerializedName

/**
 * Both useremail and emails are nullable, so either may be absent; the deprecation only warns at
 * Kotlin call sites and does not change parsing.
 */
data class GenericProfileInfo(
    @SerializedName("active") val active: Boolean,
    @SerializedName("birthday") val birthday: String,
    @SerializedName("creationdate") val creationdate: String,
    @SerializedName("firstname") val firstname: String,
    @SerializedName("lastname") val lastname: String,
    @SerializedName("mailinglist") val mailinglist: Boolean,
    @SerializedName("male") val male: Boolean,
    @SerializedName("photo") val photo: Boolean,
    @SerializedName("timezone") val timezone: String,
    @SerializedName("useremail") @Deprecated(
        message = "deprecated since v24, use the emails field if possible",
        level = DeprecationLevel.WARNING
    )
    val useremail: String?,
    @SerializedName("userid") val userid: String,
    @SerializedName("emails") val emails: List<Email>?,
    @SerializedName("acceptedtermsandconditions") val acceptedtermsandconditions: Boolean
)
