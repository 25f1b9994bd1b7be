/*
 * Gson model of one role entry, carrying only its name.
 */
package com.gallavio.sapi.models.profile

import com.google.gson.annotations.SerializedName

data class UserRole(
    @SerializedName("name") val name: String
)
