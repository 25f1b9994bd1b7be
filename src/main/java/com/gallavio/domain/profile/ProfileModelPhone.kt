/*
 * Holds one phone entry as nullable strings and converts it to and from a JSONObject keyed by
 * lowercase wire names. toJSON and fromJSON use the same seven keys, so a phone written by one is
 * read back by the other with the same field values.
 */
package com.gallavio.domain.profile

import com.gallavio.org.json.me.JSONException
import com.gallavio.org.json.me.JSONObject

data class ProfileModelPhone(
    var phoneNumber: String? = null,
    var deviceId: String? = null,
    val modelId: String? = null,
    val carrierId: String? = null,
    val countryA2: String? = null,
    val active: String? = null,
    val converttmz: String? = null,
) {
    companion object {
        /**
         * Builds a phone carrying only modelId and active; every other field stays null.
         */
        @JvmStatic
        fun from(modelId: String, active: String) = ProfileModelPhone(
            modelId = modelId,
            active = active
        )

        @JvmStatic
        @Throws(JSONException::class)
        fun toJSON(phone: ProfileModelPhone): JSONObject =
            JSONObject().apply {
                // putOpt skips null values, so null fields are left out of the JSON instead of
                // being written as null.
                putOpt("deviceid", phone.deviceId)
                putOpt("modelid", phone.modelId)
                putOpt("carrierid", phone.carrierId)
                putOpt("countrya2", phone.countryA2)
                putOpt("active", phone.active)
                putOpt("converttmz", phone.converttmz)
                putOpt("phonenumber", phone.phoneNumber)
            }

        @JvmStatic
        fun fromJSON(jsonObject: JSONObject): ProfileModelPhone {
            // A null default makes a missing key come back as null, which matches the keys toJSON
            // leaves out.
            val deviceId = jsonObject.optString("deviceid", null)
            val modelId = jsonObject.optString("modelid", null)
            val carrierId = jsonObject.optString("carrierid", null)
            val countryA2 = jsonObject.optString("countrya2", null)
            val active = jsonObject.optString("active", null)
            val converttmz = jsonObject.optString("converttmz", null)
            val phoneNumber = jsonObject.optString("phonenumber", null)

            // Positional arguments depend on the constructor order; since every field is String?,
            // reordering the properties would swap values without a compile error.
            return ProfileModelPhone(
                phoneNumber,
                deviceId,
                modelId,
                carrierId,
                countryA2,
                active,
                converttmz,
            )
        }
    }
}
