/*
 * Describes one shared link to a folder, read from JSON by Gson, which matches each lowercase key
 * to the field of the same name through @SerializedName.
 */
package com.gallavio.sapi.models.folder

import com.google.gson.annotations.SerializedName

/**
 * Ids and the created, expiry and update values are Long, so values past the Int range still fit;
 * the password field holds only a Boolean, never a secret.
 */
data class FolderLink(
        @SerializedName("allowchanges")
        val allowchanges: Boolean,
        @SerializedName("createddate")
        val createddate: Long,
        @SerializedName("expires")
        val expires: Long,
        @SerializedName("folderid")
        val folderid: Long,
        @SerializedName("id")
        val id: Long,
        @SerializedName("lastupdate")
        val lastupdate: Long,
        @SerializedName("maxusages")
        val maxusages: Int,
        @SerializedName("name")
        val name: String,
        @SerializedName("notifyused")
        val notifyused: Boolean,
        @SerializedName("password")
        val password: Boolean,
        @SerializedName("subfolderaccess")
        val subfolderaccess: Boolean,
        @SerializedName("url")
        val url: String,
        @SerializedName("usages")
        val usages: Int
)
