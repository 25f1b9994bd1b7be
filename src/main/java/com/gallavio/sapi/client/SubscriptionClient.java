/*
 * Fetches the user's subscription through a SubscriptionSapi service that the given provider
 * builds once, at construction. getSubscription returns that service's Single unchanged.
 */
package com.gallavio.sapi.client;

import com.gallavio.sapi.IAuthenticatedRestProvider;
import com.gallavio.sapi.SubscriptionSapi;
import com.gallavio.sapi.models.BaseApiWrapper;
import com.gallavio.sapi.models.subscription.SubscriptionWrapper;

import io.reactivex.Single;

public class SubscriptionClient implements ISubscriptionClient {

    private static final String TAG_LOG = "SubscriptionClient";

    private final SubscriptionSapi sapiService;

    public SubscriptionClient(IAuthenticatedRestProvider provider) {
        sapiService = provider.createAuthenticatedRestService(SubscriptionSapi.class);
    }

    @Override
    public Single<BaseApiWrapper<SubscriptionWrapper>> getSubscription() {
        return sapiService.getSubscription();
    }
}
