/*
 * Keeps the email list inside the configuration's profile model and persists it by saving the
 * whole profile as JSON.
 */
package com.gallavio.dal.email

import com.gallavio.client.configuration.Configuration
import com.gallavio.domain.profile.ProfileModel
import com.gallavio.org.json.me.JSONException
import com.gallavio.sapi.models.profile.Email

class UserEmailStore(private val configuration: Configuration) : IUserEmailStore {

    override fun get(): List<Email> =
        configuration.profileModel?.emails ?: emptyList()

    @Throws(JSONException::class)
    override fun put(emails: List<Email>) {
        // With no profile model, the emails are not stored and no error is thrown.
        configuration.profileModel?.let {
            it.emails = emails
            configuration.profileJson = ProfileModel.toJSON(it).toString()
            configuration.save()
        }
    }
}
