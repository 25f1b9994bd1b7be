package com.gallavio.client.ui;

import com.gallavio.client.account.SubscriptionInfo;

import java.util.Vector;

/**
 * Interface for the object that handles the choose of the subscription plan in
 * the user interface.
 */
public interface ChooseSubscriptionScreen extends Screen{

    /**
     * Parameter key flagging that the screen was opened because a payment is needed before
     * continuing.
     */
    public static final String PAYMENT_REQUIRED = "paymentRequired";
    /**
     * Parameter key flagging that the screen was opened to change an existing plan.
     */
    public static final String UPDATE_PLAN = "updatePlan";

    /**
     * Selects the screen to go after the user has chosen a plan.
     */
    public void goToNextScreen();

    /**
     * Sets the vector of subscription items and updates the UI
     */
    public void setSubscriptions(Vector subscriptions, SubscriptionInfo currentSubscription);
}
