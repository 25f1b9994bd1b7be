/*
 * Request body carrying a single email address under the JSON key address.
 */
package com.gallavio.sapi.models.profile

import com.google.gson.annotations.SerializedName

data class EmailRequest(
        @SerializedName("address")
        val address: String
)
