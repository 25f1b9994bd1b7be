/*
 * Reads a response whose Email object sits under the JSON key email.
 */
package com.gallavio.sapi.models.profile

import com.google.gson.annotations.SerializedName

data class EmailWrapper(
        @SerializedName("email")
        val email: Email
)
