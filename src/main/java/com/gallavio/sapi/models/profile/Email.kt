/*
 * Models one email address of a profile with its validation state and whether it is the principal
 * address, mapped from JSON by Gson.
 */
package com.gallavio.sapi.models.profile

import com.google.gson.annotations.SerializedName

data class Email(
        @SerializedName("address")
        val address: String,
        @SerializedName("status")
        val status: Status,
        @SerializedName("principal")
        val principal: Boolean
) {
    enum class Status {
        @SerializedName("valid")
        VALID,
        @SerializedName("invalid")
        INVALID,
        @SerializedName("validating")
        VALIDATING,
        /**
         * Gson reads and writes this constant as the string with spaces, not as the constant's
         * name.
         */
        @SerializedName("not yet validated")
        NOT_YET_VALIDATED
    }
}
