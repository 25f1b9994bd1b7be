package com.gallavio.client.ui;

/**
 * This interface is used when we need to differentiate the normal use of Android we need to use
 * Account Kit to use it maintaining all the compatibility with the oAuth login.
 */
public interface AKTrigger {
    /**
     * This method presents the Account kit download UI
     */
    void showAccountKitActivity();
}
