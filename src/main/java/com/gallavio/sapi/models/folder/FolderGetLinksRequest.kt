package com.gallavio.sapi.models.folder

import com.google.gson.annotations.SerializedName

/**
 * Gson request body naming the folders whose share links are fetched.
 */
data class FolderGetLinksRequest(
    @SerializedName("folderids") val folderids: List<Long>
)
