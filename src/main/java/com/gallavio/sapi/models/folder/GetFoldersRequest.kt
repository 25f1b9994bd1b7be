/*
 * Request body listing the folder ids to fetch, which Gson writes under the key ids.
 */
package com.gallavio.sapi.models.folder

import com.google.gson.annotations.SerializedName

data class GetFoldersRequest(
        @SerializedName("ids")
        val ids: List<Long>
)
