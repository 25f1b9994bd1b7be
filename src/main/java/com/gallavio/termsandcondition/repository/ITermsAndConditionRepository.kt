package com.gallavio.termsandcondition.repository

import io.reactivex.Completable
import io.reactivex.Single

/**
 * Gives access to the terms acceptance state, whether backed by the server or by a local cache.
 */
interface ITermsAndConditionRepository {

    /**
     * Accept Terms And Conditions
     * @return a completable
     */
    fun acceptTermsAndConditions(): Completable

    /**
     * gets Acceptance status
     * @return if terms And Conditions are accepted
     */
    fun isTermsAndConditionsAccepted(): Single<Boolean>
}
