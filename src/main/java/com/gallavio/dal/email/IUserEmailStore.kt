/*
 * Synchronous local storage for the user's email list; writing may fail with JSONException.
 */
package com.gallavio.dal.email

import com.gallavio.org.json.me.JSONException
import com.gallavio.sapi.models.profile.Email

interface IUserEmailStore {

    fun get(): List<Email>

    @Throws(JSONException::class)
    fun put(emails: List<Email>)

}
