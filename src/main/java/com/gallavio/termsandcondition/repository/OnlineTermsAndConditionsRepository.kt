/*
 * Passes both calls straight to ITermsAndConditionsClient, with no caching or mapping. Each
 * returned Completable or Single is set to subscribe on the IO scheduler, so the client's work
 * starts off the caller's thread.
 */
package com.gallavio.termsandcondition.repository

import com.gallavio.sapi.client.termsandconditions.ITermsAndConditionsClient
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

class OnlineTermsAndConditionsRepository(private val termsAndConditionsClient: ITermsAndConditionsClient): ITermsAndConditionRepository {


    override fun acceptTermsAndConditions(): Completable {
        return termsAndConditionsClient.acceptTermsAndConditions()
                .subscribeOn(Schedulers.io())
    }

    override fun isTermsAndConditionsAccepted(): Single<Boolean> {
        return termsAndConditionsClient.isTermsAndConditionsAccepted()
                .subscribeOn(Schedulers.io())
    }

}
