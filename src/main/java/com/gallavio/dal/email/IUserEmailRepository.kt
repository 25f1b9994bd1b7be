/*
 * Exposes the user's email addresses as a stream, along with the server actions that add, validate
 * or confirm an address.
 */
package com.gallavio.dal.email

import com.gallavio.sapi.models.profile.Email
import io.reactivex.Observable
import io.reactivex.Single

interface IUserEmailRepository {

    fun getUserEmails(): Observable<List<Email>>

    fun sendValidationEmail(): Single<Email>

    fun saveEmail(address: String): Single<Email>

    fun confirmEmail(token: String): Single<Email>
}
