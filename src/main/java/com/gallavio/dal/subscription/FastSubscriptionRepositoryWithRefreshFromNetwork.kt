package com.gallavio.dal.subscription

import com.gallavio.sapi.models.BaseApiWrapper
import com.gallavio.sapi.models.subscription.SubscriptionWrapper

import io.reactivex.Maybe
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import kotlin.math.abs

/**
 * Milliseconds, compared against the wrapper's responsetime in isExpired.
 */
private const val CACHE_EXPIRATION_TIME = 60_000 // 1 minute
/**
 * A composed instance of [IUserSubscriptionRepository] based on two repositories:
 *  - A fast [IRWUserSubscriptionRepository] used as a cache system
 *  - A slow [IUserSubscriptionRepository] repository typically implemented by the network layer
 *
 *  @constructor Creates a composed instance of [IUserSubscriptionRepository] with a fast
 *  read-write repository and a slow read only repository.
 *
 *  @param fastRepository the read-write repository able to return data in a very short time (even 0)
 *  @param slowRepository the read-only repository that waits for longer time to gather data
 */
class FastSubscriptionRepositoryWithRefreshFromNetwork(
    val fastRepository: IRWUserSubscriptionRepository,
    val slowRepository: IUserSubscriptionRepository
) : IUserSubscriptionRepository {

    /**
     * Returns the cached value at once when present, refreshing it in the background if stale; on
     * a cache miss it waits for the network and stores the result. The whole chain runs on the io
     * scheduler.
     */
    override fun getSubscription(): Maybe<BaseApiWrapper<SubscriptionWrapper>> {

        val fastSource: Maybe<BaseApiWrapper<SubscriptionWrapper>> =
            fastRepository.getSubscription()
                .doOnSuccess { subscription ->
                    // Get the most updated info from the Server
                    updateIfOld(subscription)
                }

        val s = slowRepository.getSubscription().doOnSuccess(fastRepository::putSubscription)
        // The slow source is only subscribed when the cache completes empty, so a cache hit never
        // triggers this network call.
        return fastSource.switchIfEmpty(s).subscribeOn(Schedulers.io())
    }


    /**
     * If the stored wrapper is quite old, try to fetch new data
     * from the network in background
     */
    private fun updateIfOld(wrapper: BaseApiWrapper<SubscriptionWrapper>) {
        // A fresh wrapper triggers no network call; the caller still gets the cached value
        // unchanged.
        if (wrapper.isExpired()) {
            slowRepository
                .getSubscription()
                .subscribeOn(Schedulers.io())
                .onErrorComplete()
                .subscribe(
                    Consumer { // Store new value
                        fastRepository.putSubscription(it)
                    }
                )
        }
    }

    /**
     * Uses the absolute difference, so a response time more than a minute in the future also
     * counts as expired. Throws if responsetime is null.
     */
    private fun BaseApiWrapper<*>.isExpired() =
        abs(this.responsetime!! - System.currentTimeMillis()) > CACHE_EXPIRATION_TIME
}
