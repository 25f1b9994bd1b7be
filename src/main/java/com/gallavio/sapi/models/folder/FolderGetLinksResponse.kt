package com.gallavio.sapi.models.folder

import com.google.gson.annotations.SerializedName

/**
 * Server reply holding the share links found for the requested folders.
 */
data class FolderGetLinksResponse(
    @SerializedName("links") val links: List<FolderLink>
)
