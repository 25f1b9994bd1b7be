/*
 * Gson target wrapping the "subscription" member of a reply; it has no accessors.
 */
package com.gallavio.sapi.models.subscription;

import com.google.gson.annotations.SerializedName;

/**
 * The "data" of GET /sapi/subscription?action=get: the user's current subscription.
 */
public class SubscriptionWrapper {

    @SerializedName("subscription")
    private Subscription subscription;
}
