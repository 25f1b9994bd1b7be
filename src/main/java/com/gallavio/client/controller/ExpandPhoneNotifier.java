package com.gallavio.client.controller;

import com.gallavio.platform.PlatformFactory;

/**
 * Trigger for the notifier that suggests users to free space from the phone.
 */
public class ExpandPhoneNotifier extends NotificationTrigger {

    private static final String TAG_LOG = ExpandPhoneNotifier.class.getSimpleName();

    /**
     * Default trigger: when fired, it shows the normal space saver notification through the
     * notification controller; the callback is built with its second flag set to true.
     */
    public ExpandPhoneNotifier(Controller c) {
        this(
            c,
            new NotificationTrigger.NotificationTriggerCallback(
                () -> c.getNotificationController().showNotificationSpaceSaverNormal(),
                true
            )
        );
    }

    public ExpandPhoneNotifier(Controller c, NotificationTrigger.NotificationTriggerCallback triggerCallback) {
        super(c, triggerCallback);
    }

    public void trigger() {
        triggerCallback();
    }

    // should be enabled when - not suppressed by user AND not over quota AND user can help with at least the threshold freed.
    public boolean isEnabled() {
        // All three conditions must hold; the quota check runs before the freeable-space estimate,
        // so the estimate is computed only when the alert is enabled and space is not already low.
        return controller.getConfiguration().isExpandPhoneAlertEnabled() &&
               !isOverQuota() &&
               isCanHelpUser();
    }

    /**
     * Returns true if Expand Phone could help, i.e. could free at least a certain amount of space {@link Customization#getExpandPhoneAlertThreshold()}
     * @return true if Expand Phone could help, false otherwise.
     */
    protected boolean isCanHelpUser() {
        // This runs a full space saver computation on every call, so each isEnabled check that
        // gets this far pays that cost.
        long estimatedFreeableSpace = PlatformFactory.getSpaceSaver().computeSpaceSaverInfo().getSpace();

        // return true if Expand Phone can save at least the threshold
        return estimatedFreeableSpace >= Controller.getInstance().getCustomization().getExpandPhoneAlertThreshold();
    }

    /**
     * Returns true if the user is over his quota.
     * @return true if the user is over his quota, false otherwise.
     */
    protected boolean isOverQuota() {
        return PlatformFactory.getSpaceSaver().isLowSpace();
    }
}
