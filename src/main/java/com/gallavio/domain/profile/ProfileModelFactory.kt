/*
 * Builds a ProfileModel from a service-side UserProfile. It copies the identity fields, picks one
 * address for EMAIL, and sets the creation date. It also passes the raw email list through and
 * turns each UserPhone into a ProfileModelPhone whose fields are all text.
 */
package com.gallavio.domain.profile

import com.gallavio.client.controller.ProfileProperty
import com.gallavio.sapi.models.profile.Email
import com.gallavio.sapi.models.profile.UserPhone
import com.gallavio.sapi.models.profile.UserProfile

class ProfileModelFactory {

    companion object {
        /**
         * Returns the first email flagged principal, or null when none is, so the caller can fall
         * back to the first list entry.
         */
        private fun findPrincipal(emails: List<Email>): Email? = emails.firstOrNull { it.principal }

        @JvmStatic
        fun fromUserProfile(userProfile: UserProfile): ProfileModel =
            ProfileModel().apply {
                val generic = userProfile.generic
                setProperty(ProfileProperty.Property.USERID, generic.userid)
                setProperty(ProfileProperty.Property.FIRSTNAME, generic.firstname)
                setProperty(ProfileProperty.Property.LASTNAME, generic.lastname)

                // Set first so that a non-empty emails list below can overwrite it; with a null
                // useremail and a null or empty list, EMAIL is never set.
                generic.useremail?.let { userEmail ->
                    setProperty(ProfileProperty.Property.EMAIL, userEmail)
                }

                // The principal address wins over the user email; otherwise the first listed one is used
                generic.emails?.takeIf { it.isNotEmpty() }?.let { emails ->
                    val email = findPrincipal(emails) ?: emails[0]
                    setProperty(ProfileProperty.Property.EMAIL, email.address)
                }

                setCreationDate(generic.creationdate)

                // A null phones list stays null and reaches setPhones as a null array; otherwise
                // each non-String phone field is turned into text with toString.
                val phones = userProfile.phones?.map { phone: UserPhone ->
                    ProfileModelPhone(
                        phoneNumber = phone.phonenumber,
                        deviceId = phone.deviceid.toString(),
                        modelId = phone.modelid.toString(),
                        carrierId = phone.carrierid.toString(),
                        countryA2 = phone.countrya2,
                        active = phone.active.toString(),
                        converttmz = phone.converttmz.toString(),
                    )
                }
                setEmails(generic.emails)
                setPhones(phones?.toTypedArray())
            }
    }
}
