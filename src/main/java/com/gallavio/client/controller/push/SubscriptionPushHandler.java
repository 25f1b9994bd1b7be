/*
 * Reacts to a subscription push by logging and then scheduling a refresh of three refreshables,
 * identified by the codes 2048, 512 and 256, with both scheduler flags true.
 */
package com.gallavio.client.controller.push;

import com.gallavio.platform.PlatformFactory;
import com.gallavio.util.Log;

import java.util.ArrayList;

/**
 * Handler for push notifications linked to online/local subscription changes
 */
public class SubscriptionPushHandler implements PushHandler{

    private static final String TAG_LOG = SubscriptionPushHandler.class.getSimpleName();

    public static SubscriptionPushHandler getNewInstance() {
        return new SubscriptionPushHandler();
    }

    public void run() {
        Log.info(TAG_LOG, "Starting the refresh process after a subscription change");
        // Codes of the refreshables to be refreshed
        ArrayList<Integer> lUsedSources = new ArrayList<Integer>();
        // Unlike the label handler, which passes an empty list, this passes explicit codes;
        // another refreshable is included by adding its code here.
        lUsedSources.add(2048);
        lUsedSources.add(512);
        lUsedSources.add(256);
        PlatformFactory.createRefreshScheduler().schedule(true, true, lUsedSources);
    }
}
