package com.gallavio.dal.subscription

import com.gallavio.sapi.models.BaseApiWrapper
import com.gallavio.sapi.models.subscription.SubscriptionWrapper

/**
 * Read-Write version of [IUserSubscriptionRepository]. This interface allows you to write new subscription object
 */
interface IRWUserSubscriptionRepository : IUserSubscriptionRepository {

    /**
     * Updates and persists the new data of subscription repository.
     *
     * @param newSubscription The user's subscription wrapped with service info
     */
    fun putSubscription(newSubscription: BaseApiWrapper<SubscriptionWrapper>)
}
