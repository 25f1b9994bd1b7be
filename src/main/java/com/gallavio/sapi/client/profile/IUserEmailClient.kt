/*
 * Declares the email calls. Only the list lookup is a Maybe, so it may finish without a value.
 */
package com.gallavio.sapi.client.profile

import com.gallavio.sapi.models.profile.Email

import io.reactivex.Maybe
import io.reactivex.Single

interface IUserEmailClient {
    fun getUserEmails(): Maybe<List<Email>>

    fun sendValidationEmail(): Single<Email>

    fun saveEmail(address: String): Single<Email>

    fun confirmEmail(token: String): Single<Email>
}
