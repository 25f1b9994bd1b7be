/*
 * Stores and reads the subscription API response in the Store under one fixed key. The TypeToken
 * passes the full generic BaseApiWrapper<SubscriptionWrapper> type to the read, rather than the
 * erased raw class.
 */
package com.gallavio.dal.subscription;

import com.gallavio.client.controller.Store;
import com.gallavio.sapi.models.BaseApiWrapper;
import com.gallavio.sapi.models.subscription.SubscriptionWrapper;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Maybe;

import java.lang.reflect.Type;

public class SubscriptionCacheManager {

    /**
     * Package-private, so other classes in this package can reach the same entry.
     */
    static final String SUBSCRIPTION_REPOSITORY_CACHE_KEY = "subscription_repository";

    private final Store store;

    public SubscriptionCacheManager(Store store) {
        this.store = store;
    }

    public void writeToCache(BaseApiWrapper<SubscriptionWrapper> apiWrapper) {
        store.put(SUBSCRIPTION_REPOSITORY_CACHE_KEY, apiWrapper);
    }

    public Maybe<BaseApiWrapper<SubscriptionWrapper>> getFromCache() {
        Type type = new TypeToken<BaseApiWrapper<SubscriptionWrapper>>() {
        }.getType();
        return store.get(SUBSCRIPTION_REPOSITORY_CACHE_KEY, type);
    }

}
