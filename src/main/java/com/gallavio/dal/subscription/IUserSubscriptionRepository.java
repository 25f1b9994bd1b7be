/*
 * Contract for loading the user's subscription in the API envelope, as a Maybe that may finish
 * without a value.
 */
package com.gallavio.dal.subscription;

import com.gallavio.sapi.models.BaseApiWrapper;
import com.gallavio.sapi.models.subscription.SubscriptionWrapper;

import io.reactivex.Maybe;

public interface IUserSubscriptionRepository {
    Maybe<BaseApiWrapper<SubscriptionWrapper>> getSubscription();
}
