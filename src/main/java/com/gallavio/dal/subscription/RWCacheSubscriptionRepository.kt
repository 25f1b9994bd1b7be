package com.gallavio.dal.subscription

import com.gallavio.sapi.models.BaseApiWrapper
import com.gallavio.sapi.models.subscription.SubscriptionWrapper

import io.reactivex.Maybe

/**
 * Read-Write Cache implementation of [IUserSubscriptionRepository]
 *
 * @property cacheManager the cache system used to persist data
 */
class RWCacheSubscriptionRepository(private val cacheManager: SubscriptionCacheManager) :
    IRWUserSubscriptionRepository {

    /**
     * Delegates reads to the cache; an empty Maybe signals a cache miss to composed repositories.
     */
    override fun getSubscription(): Maybe<BaseApiWrapper<SubscriptionWrapper>> =
        cacheManager.getFromCache()

    /**
     * Writes go straight to the cache manager.
     */
    override fun putSubscription(
        newSubscription: BaseApiWrapper<SubscriptionWrapper>
    ) = cacheManager.writeToCache(newSubscription)
}
