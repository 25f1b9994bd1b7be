/*
 * Nests an EmailRequest under the key email, so Gson writes {"email":{"address":...}}.
 */
package com.gallavio.sapi.models.profile

import com.google.gson.annotations.SerializedName

data class EmailRequestWrapper(
        @SerializedName("email")
        val email: EmailRequest
)
