package com.gallavio.sapi.models.folder

import com.google.gson.annotations.SerializedName

/**
 * Server reply to link creation: the new link's id, a success field held as a string, and its URL.
 */
data class CreateLinkToFolderResponse(
    @SerializedName("id") val id: Int,
    @SerializedName("success") val success: String,
    @SerializedName("url") val url: String
)
