/*
 * Decides whether to offer a purchase right after signup. The answer is false when subscriptions
 * are disabled in the configuration or the server lacks the PURCHASE_UPON_SIGNUP feature.
 * Otherwise it is true only when fetching the user's subscription returns an error with code
 * SUB-1002.
 */
package com.gallavio.domain.purchaseuponsignup;

import com.gallavio.client.configuration.Configuration;
import com.gallavio.client.controller.FeaturesHelper;
import com.gallavio.client.controller.ServerCaps;
import com.gallavio.dal.subscription.IUserSubscriptionRepository;
import com.gallavio.functional.Supplier;
import com.gallavio.sapi.models.BaseApiWrapper;
import com.gallavio.sapi.models.subscription.SubscriptionWrapper;

import io.reactivex.Single;

public class PurchaseUponSignupChecker implements Supplier<Single<Boolean>> {

    private final IUserSubscriptionRepository subscriptionRepository;
    private final Configuration configuration;
    private final FeaturesHelper featuresHelper;

    public PurchaseUponSignupChecker(
            IUserSubscriptionRepository subscriptionRepository,
            Configuration device,
            FeaturesHelper featuresHelper
    ) {
        this.subscriptionRepository = subscriptionRepository;
        this.configuration = device;
        this.featuresHelper = featuresHelper;
    }

    @Override
    public Single<Boolean> get() {
        // Both flags are checked when get() is called, not when the returned Single is subscribed.
        if (!configuration.getSubscriptionsEnabled()) {
            return Single.just(false);
        }

        if (!featuresHelper.isSupported(ServerCaps.Feature.PURCHASE_UPON_SIGNUP)) {
            return Single.just(false);
        }

        // An empty result and an error signalled by the fetch both become false, so the returned
        // Single emits a boolean instead of failing in those cases.
        return subscriptionRepository
                .getSubscription()
                .map(this::hasSub1002ErrorCode)
                .switchIfEmpty(Single.just(false))
                .onErrorReturnItem(false);
    }

    private boolean hasSub1002ErrorCode(BaseApiWrapper<SubscriptionWrapper> userActivePlans) {
        if (userActivePlans.getError() == null) {
            return false;
        }
        // Whenever an error is present, its code must be non-null; the comparison is exact and
        // case-sensitive.
        return userActivePlans.getError().getCode().equals("SUB-1002");
    }
}
