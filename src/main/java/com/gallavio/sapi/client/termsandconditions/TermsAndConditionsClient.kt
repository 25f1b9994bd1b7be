/*
 * Wraps the authenticated profile REST service to sign the terms and conditions and to read
 * whether the user has accepted them. Both calls pass the server reply through an error check that
 * throws, so a server-reported failure reaches subscribers as an Rx error, not a value. Acceptance
 * then drops the reply body, and the status call reads the accepted flag from the user profile.
 */
package com.gallavio.sapi.client.termsandconditions

import com.gallavio.sapi.IAuthenticatedRestProvider
import com.gallavio.sapi.ProfileSapi
import com.gallavio.sapi.utils.throwIfSAPIError
import com.gallavio.sapi.utils.throwIfSapiError
import io.reactivex.Completable
import io.reactivex.Single

class TermsAndConditionsClient(restProvider: IAuthenticatedRestProvider) :
    ITermsAndConditionsClient {

    /**
     * Created once per client and shared by both methods.
     */
    private val sapi: ProfileSapi = restProvider.createAuthenticatedRestService(ProfileSapi::class.java)

    /**
     * Sign the Terms&Conditions agreement.
     */
    override fun acceptTermsAndConditions(): Completable =
        sapi.acceptTermsAndConditions()
            .map { it.throwIfSapiError() }
            .ignoreElement()

    /**
     * Get T&C acceptance status.
     * @return true if agreed
     */
    override fun isTermsAndConditionsAccepted(): Single<Boolean> =
        sapi.getUserProfile()
            .map { it.throwIfSAPIError().data.user.generic.acceptedtermsandconditions }
}
