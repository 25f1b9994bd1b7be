/*
 * Wraps another ITermsAndConditionRepository with a cache in Store under ACCEPTANCE_STATUS. A read
 * returns the stored AcceptanceStatus when one exists. If that entry is older than EXPIRE_TIME, a
 * background online refresh starts, but the stored value is still returned. With nothing stored,
 * the online answer is fetched and saved. Accepting goes online first and then re-reads the
 * status, so the cache is rewritten.
 */
package com.gallavio.termsandcondition.repository

import com.gallavio.client.controller.Store
import com.gallavio.util.RXUtils
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

class CachedTermsAndConditionsRepository(private val onlineRepository: ITermsAndConditionRepository,
                                         private val store: Store) : ITermsAndConditionRepository {

    data class AcceptanceStatus(val accepted: Boolean, // is Accepted
                                val date: Long)        // date of update



    override fun acceptTermsAndConditions(): Completable {
        return  onlineRepository.acceptTermsAndConditions()
            .concatWith(getAndUpdate().ignoreElement())

    }

    override fun isTermsAndConditionsAccepted(): Single<Boolean> {
        return retrieveFromStore()
            .doAfterSuccess {
                    // A stale entry still answers this call; the refresh only rewrites the store
                    // for later reads, and its errors are logged, not passed on.
                    if (isExpired(it)) {
                        getAndUpdate()
                            .subscribeOn(Schedulers.io())
                            .subscribe(RXUtils.doNothing(), RXUtils.LOG_ERROR)
                    }
            }
            .map { it.accepted }
            .switchIfEmpty(getAndUpdate() )

    }

    /**
     * The store is written only after a successful online reply, stamped with the current time; an
     * online error leaves the cached entry unchanged.
     */
    fun getAndUpdate(): Single<Boolean> {
        return  onlineRepository.isTermsAndConditionsAccepted()
            .subscribeOn(Schedulers.io())
            .doAfterSuccess { saveIt(it) }
    }

    private fun saveIt(accepted: Boolean) {
        store.put(ACCEPTANCE_STATUS, AcceptanceStatus(accepted, System.currentTimeMillis()))
    }

    private fun retrieveFromStore(): Maybe<AcceptanceStatus> {
        return store.get(ACCEPTANCE_STATUS, AcceptanceStatus::class.java)
    }


    /**
     * Math.abs also counts a date more than EXPIRE_TIME in the future as expired.
     */
    private fun isExpired(acceptanceStatus: AcceptanceStatus): Boolean {
        return  Math.abs(acceptanceStatus.date - System.currentTimeMillis()) > EXPIRE_TIME
    }

}

const val EXPIRE_TIME = 86400000
const val ACCEPTANCE_STATUS = "terms_and_condition_acceptance_status"
