package com.gallavio.sapi.models.folder

import com.google.gson.annotations.SerializedName

/**
 * Gson request body that adds the listed item ids to one folder.
 */
data class AddToFolderRequest(
    @SerializedName("items") val itemIds: List<Long>,
    @SerializedName("folderid") val folderId: Long
)
