/*
 * Wraps the ProfileSapi email calls. Each response goes through throwIfSAPIError and then has its
 * email taken from data. The email lookup reuses the profile request and reads the emails from the
 * user's generic section.
 */
package com.gallavio.sapi.client.profile

import com.gallavio.sapi.IAuthenticatedRestProvider
import com.gallavio.sapi.ProfileSapi
import com.gallavio.sapi.models.BaseApiWrapper
import com.gallavio.sapi.models.profile.Email
import com.gallavio.sapi.models.profile.EmailRequest
import com.gallavio.sapi.models.profile.EmailRequestWrapper
import com.gallavio.sapi.models.profile.UserProfileWrapper
import com.gallavio.sapi.utils.throwIfSAPIError

import io.reactivex.Maybe
import io.reactivex.Single

class UserEmailClient(restProvider: IAuthenticatedRestProvider) : IUserEmailClient {
    private val sapi: ProfileSapi =
        restProvider.createAuthenticatedRestService(ProfileSapi::class.java)

    override fun getUserEmails(): Maybe<List<Email>> =
        sapi.getUserProfile()
            .map { throwIfSAPIError(it) }
            .flatMapMaybe { extractUserEmails(it) }

    override fun sendValidationEmail(): Single<Email> =
        sapi
            .sendValidationEmail()
            .map { throwIfSAPIError(it) }
            .map { it.data.email }

    override fun saveEmail(address: String): Single<Email> =
        sapi
            .saveEmail(BaseApiWrapper(EmailRequestWrapper(EmailRequest(address))))
            .map { throwIfSAPIError(it) }
            .map { it.data.email }


    override fun confirmEmail(token: String): Single<Email> =
        sapi
            .confirmEmail(token)
            .map { throwIfSAPIError(it) }
            .map { it.data.email }

    /**
     * A null emails field gives Maybe.empty(), while an empty list still gives Maybe.just with
     * that list.
     */
    private fun extractUserEmails(wrapper: BaseApiWrapper<UserProfileWrapper>): Maybe<List<Email>> =
        wrapper.data.user.generic.emails?.let { Maybe.just(it) } ?: Maybe.empty()
}
