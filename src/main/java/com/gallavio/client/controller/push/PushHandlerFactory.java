/*
 * Maps the arguments of an incoming push to a Runnable to execute. The "type" entry is matched
 * against the Push enum names and selects the handler that is returned. Unknown or missing types
 * produce a Runnable that only writes a debug log line.
 */
package com.gallavio.client.controller.push;

import com.gallavio.platform.PlatformFactory;
import com.gallavio.util.Log;

import java.util.Map;

public class PushHandlerFactory {

    private static final String TAG_LOG = PushHandlerFactory.class.getSimpleName();

    public static Runnable getHandler(Map<String, ? extends Object> pushArgs) {

        String actionString = (String) pushArgs.get("type");
        Push action;

        try {
            // Matching is exact and case-sensitive: a null type throws NullPointerException and an
            // unmatched one throws IllegalArgumentException, and the catch below handles both.
            action = Push.valueOf(actionString);
        } catch (Exception e) {
            return () -> Log.debug(TAG_LOG, () ->
                    String.format("The push type  %s is not supported, discarding it", actionString));
        }

        switch (action) {
            case family:
            case familystatus:
                // Both family push types share one refresh, scheduled with the single code 1024
                // passed as an Integer rather than as a list.
                return () -> PlatformFactory.createRefreshScheduler().schedule(true, true, Integer.valueOf(1024));
            case profile:
                return new ProfilePushHandler();
            case profilephoto:
                return new ProfilePhotoPushHandler();
            case label:
                return LabelPushHandler.getNewInstance();
            case openurl:
                return OpenUrlPushHandler.from(pushArgs);
            case subscription:
                return SubscriptionPushHandler.getNewInstance();
            default:
                return () -> Log.debug(TAG_LOG, () -> "unable to handle push type " + action);
        }
    }
}
