/*
 * Fetches the subscription from the remote client on the io scheduler and writes each successful
 * result into the SubscriptionCacheManager, so later cache reads see the last server answer.
 */
package com.gallavio.dal.subscription;

import com.gallavio.sapi.client.ISubscriptionClient;
import com.gallavio.sapi.models.BaseApiWrapper;
import com.gallavio.sapi.models.subscription.SubscriptionWrapper;

import io.reactivex.Maybe;
import io.reactivex.schedulers.Schedulers;

public class RemoteSubscriptionRepository implements IUserSubscriptionRepository {

    private final ISubscriptionClient client;
    private final SubscriptionCacheManager cacheManager;

    public RemoteSubscriptionRepository(ISubscriptionClient client, SubscriptionCacheManager cacheManager) {
        this.client = client;
        this.cacheManager = cacheManager;
    }

    public Maybe<BaseApiWrapper<SubscriptionWrapper>> getSubscription() {
        // Caching happens in doOnSuccess, so failures and empty results leave the cache untouched;
        // nothing runs until subscribed.
        return client.getSubscription()
                .toMaybe()
                .subscribeOn(Schedulers.io())
                .doOnSuccess(cacheManager::writeToCache);
    }


}
