/*
 * Top-level Gson model whose single user key holds the UserProfile.
 */
package com.gallavio.sapi.models.profile

import com.google.gson.annotations.SerializedName

data class UserProfileWrapper(
    @SerializedName("user") val user: UserProfile
)
