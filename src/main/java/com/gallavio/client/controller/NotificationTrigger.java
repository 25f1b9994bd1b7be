/*
 * Base for notification triggers: subclasses report whether they are enabled and fire through
 * triggerCallback, which runs the caller's action and can record the alert time in the shared
 * Configuration. The static week check reads that same timestamp, so a callback built with
 * updateTimestamp true restarts the one-week window.
 */
package com.gallavio.client.controller;

import com.gallavio.client.configuration.Configuration;
import com.gallavio.util.Log;

public abstract class NotificationTrigger {

    private static final String TAG_LOG = "NotificationTrigger";

    /**
     * 604,800,000 ms; the 7l literal makes the product a long from the first multiplication
     * onward.
     */
    public final static long ONE_WEEK_MILLIS = 7l * 24 * 60 * 60 * 1000;
    Controller controller;

    Configuration configuration;
    NotificationTriggerCallback callback;

    public NotificationTrigger(Controller controller, NotificationTriggerCallback callback) {
        this.controller = controller;
        // Read once at construction, so triggerCallback writes to this same Configuration
        // instance.
        this.configuration = controller.getConfiguration();
        this.callback = callback;
    }

    public abstract boolean isEnabled();

    public abstract void trigger();


    /**
     * Runs the action first; only when the callback asks for it does it stamp the current time,
     * clear the highlight-dismissed flag and save the configuration.
     */
    void triggerCallback() {
        callback.execute();
        if (callback.getUpdateTimestamp()) {
            configuration.setLastNativeNotificationUserAlertTimestamp(System.currentTimeMillis());
            configuration.setHighlightNotificationDismissed(false);
            configuration.save();
        }
    }

    public static boolean isLastNotificationOlderThanAWeek() {
        long lastNotificationTimestamp = Controller.getInstance().getConfiguration().getLastNativeNotificationUserAlertTimestamp();
        // Strictly greater: a gap of exactly one week still counts as recent.
        boolean isLastNotificationOlderThanAWeek = (System.currentTimeMillis() - lastNotificationTimestamp) > ONE_WEEK_MILLIS;
        Log.info(TAG_LOG, () -> "This check was done more than a week ago: " + isLastNotificationOlderThanAWeek);
        return isLastNotificationOlderThanAWeek;
    }

    public static class NotificationTriggerCallback {
        Runnable runnable;
        boolean updateTimestamp;

        public NotificationTriggerCallback(Runnable runnable, boolean updateTimestamp) {
            this.runnable = runnable;
            this.updateTimestamp = updateTimestamp;
        }

        protected boolean getUpdateTimestamp() {
            return updateTimestamp;
        }

        protected void execute() {
            runnable.run();
        }
    }
}
