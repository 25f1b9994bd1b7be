/*
 * Deprecated Plan subclass that SubscriptionHandler builds from each plan JSON object. The
 * ten-argument constructor copies every value into Plan's setters, so code typed as Plan reads the
 * same fields.
 */
package com.gallavio.client.account;

import com.gallavio.sapi.models.subscription.Plan;

/**
 * This class represents a subscription plan
 */
@Deprecated
public class SubscriptionPlan extends Plan {

    public static final String SUBSCRIPTION_PERIOD_MONTH = "month";
    public static final String SUBSCRIPTION_PERIOD_FOREVER = "forever";

    public SubscriptionPlan () {}

    public SubscriptionPlan(String name, String displayName, String description, String messageCode, double price, boolean activateable,
            String currency, String quota, String period, boolean isDefault) {
        setName(name);
        setDisplayname(displayName);
        setDescription(description);
        setActivateable(activateable);
        setPrice(price);
        setMessagecode(messageCode);
        setCurrency(currency);
        setQuota(quota);
        setPeriod(period);
        setDefault(isDefault);
    }

    /**
     * @return the display name
     */
    public String getDisplayName() {
        // Bridges to Plan's getDisplayname, so both spellings return the same value.
        return getDisplayname();
    }
}
