/*
 * Retrofit interface for reading the subscription; its Single return type requires the RxJava2
 * call adapter both factories register.
 */
package com.gallavio.sapi;

import com.gallavio.sapi.models.BaseApiWrapper;
import com.gallavio.sapi.models.subscription.SubscriptionWrapper;

import io.reactivex.Single;

import retrofit2.http.GET;

public interface SubscriptionSapi {

    @GET("/sapi/subscription?action=get")
    Single<BaseApiWrapper<SubscriptionWrapper>> getSubscription();
}
