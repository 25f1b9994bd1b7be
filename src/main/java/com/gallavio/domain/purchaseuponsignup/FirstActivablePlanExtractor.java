/*
 * Supplies as a Single the first activateable plan among the available subscription plans. The
 * fetch runs on the io scheduler when the Single is subscribed. If the fetch throws, the error is
 * logged and an empty list is used, so firstOrError fails with NoSuchElementException, just as
 * when no plan is activateable.
 */
package com.gallavio.domain.purchaseuponsignup;

import android.util.Log;

import com.gallavio.client.account.SubscriptionHandler;
import com.gallavio.functional.Supplier;
import com.gallavio.sapi.models.subscription.Plan;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class FirstActivablePlanExtractor implements Supplier<Single<Plan>> {
    private static final String TAG_LOG = FirstActivablePlanExtractor.class.getSimpleName();

    private final SubscriptionHandler subscriptionHandler;

    public FirstActivablePlanExtractor(SubscriptionHandler subscriptionHandler) {
        this.subscriptionHandler = subscriptionHandler;
    }

    @Override
    public Single<Plan> get() {
        return getPlans()
                .subscribeOn(Schedulers.io())
                .flatMapObservable(Observable::fromIterable)
                .filter(Plan::getActivateable)
                .firstOrError();
    }

    private Single<List<Plan>> getPlans() {
        // fromCallable defers the handler call until subscription, which lets subscribeOn(io) move
        // it off the caller's thread.
        return Single.fromCallable(() -> {
            List<Plan> plans = new ArrayList<>();
            try {
                plans = subscriptionHandler.getAvailableSubscriptionPlans(true);
            } catch (Exception e) {
                Log.e(TAG_LOG, "unable to get subscriptions", e);
                e.printStackTrace();
            }
            return plans;
        });
    }
}
