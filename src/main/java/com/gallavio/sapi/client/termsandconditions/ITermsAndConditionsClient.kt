package com.gallavio.sapi.client.termsandconditions

import io.reactivex.Completable
import io.reactivex.Single

/**
 * Client for the user's terms and conditions agreement; both calls report server errors through
 * the returned stream.
 */
interface ITermsAndConditionsClient {
    /**
     * Sign the Terms&Conditions agreement.
     */
    fun acceptTermsAndConditions(): Completable

    /**
     * Get T&C acceptance status.
     * @return true if agreed
     */
    fun isTermsAndConditionsAccepted(): Single<Boolean>
}
