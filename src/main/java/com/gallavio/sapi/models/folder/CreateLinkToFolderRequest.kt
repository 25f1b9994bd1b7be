package com.gallavio.sapi.models.folder

import com.google.gson.annotations.SerializedName

/**
 * Gson request body for creating a share link to one folder. Only folderid must be given.
 * notifyused and subfolderaccess are non-null, with defaults false and true, so they always carry
 * a value, while the other options stay null unless set.
 */
data class CreateLinkToFolderRequest(
    @SerializedName("allowchanges") val allowchanges: Boolean? = null,
    @SerializedName("expires") val expires: Int? = null,
    @SerializedName("folderid") val folderid: Long,
    @SerializedName("maxusages") val maxusages: Int? = null,
    @SerializedName("name") val name: String? = null,
    @SerializedName("notifyused") val notifyused: Boolean = false,
    @SerializedName("password") val password: String? = null,
    @SerializedName("subfolderaccess") val subfolderaccess: Boolean = true
)
