package com.gallavio.client.controller;

import com.gallavio.client.account.RoleHandler;
import com.gallavio.client.account.SubscriptionHandler;
import com.gallavio.client.account.SubscriptionInfo;
import com.gallavio.client.account.UserRole;
import com.gallavio.client.configuration.Configuration;
import com.gallavio.client.localization.Localization;
import com.gallavio.client.ui.Screen;
import com.gallavio.functional.Optional;
import com.gallavio.platform.PlatformFactory;
import com.gallavio.util.DateUtil;
import com.gallavio.util.Log;
import com.gallavio.util.StringUtil;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

/**
 * This class hosts a number of utility methods to give support for the grace
 * period when the subscription expires. Thought for a single screen use, this
 * handler maintains the localization and controller instances in the object
 * fields for later use in the different methods.
 *
 */
public class GracePeriodHandler {

    private static final String TAG_LOG = GracePeriodHandler.class.getSimpleName();
    /**
     * Notifications repeat every 7 days, counted back from the delete date.
     */
    private static final int PERIOD = 7;

    protected Controller controller = null;
    protected Configuration configuration = null;
    protected Localization localization = null;

    public GracePeriodHandler(Controller controller) {
        this.controller = controller;
        this.configuration = controller.getConfiguration();
        this.localization = controller.getLocalization();
    }

    /**
     * Checks the status of the grace period and if needed displays the
     * appropriate dialog. In case the user is not in grace period, this method
     * does roughly nothing.
     *
     * @param screen
     */
    public void checkStatus(final Screen screen) {
        // Role and subscription lookups go over the network, so they run off the calling thread.
        new Thread(() -> {
            if (!isNoquota()) {
                return;
            }

            try {
                //if the account is in the grace period phase we show the warning message.
                SubscriptionInfo subscriptionInfo = getCurrentSubscriptionInfo();

                String canceledDate = subscriptionInfo.getDeleteDate();
                // A missing date or a status other than canceled clears the stored delete date, so
                // no stale grace period is kept.
                if (!subscriptionInfo.hasStatus("canceled") || StringUtil.isNullOrEmpty
                        (canceledDate)) {
                    configuration.setGracePeriodDeleteDate(null);
                    configuration.save();
                    return;
                }

                configuration.setGracePeriodDeleteDate(canceledDate);
                configuration.save();
                dialogWarningForAccountInGracePeriod(canceledDate, screen);

            } catch (Exception e) {
                Log.error(TAG_LOG, "error checking subscription info ", e);
            }
        }).start();

    }

    /**
     * This method constructs an instance of {@link RoleHandler}. It is a chance
     * for test cases to intercept the invocation to the SapiHandler and check
     * whether the call is properly done.
     *
     * @return
     */
    protected RoleHandler getRoleHandler() {
        return new RoleHandler(configuration);
    }

    /**
     * Displays the dialog to notify the user that he is currently in the grace
     * period.
     *
     * @param formattedExpireDate
     * @param screen
     */
    private void dialogWarningForAccountInGracePeriod(String formattedExpireDate, Screen screen){
        try {
            boolean alreadyShownPopUp = configuration.isGracePeriodPopUpAlreadyShownInThisSession();

            // The pop-up is shown once per session, but the configuration is saved either way.
            if (!alreadyShownPopUp) {
                showGracePeriodMessage(screen, configuration.getRemainingDaysOfGracePeriod());
                configuration.setGracePeriodPopUpAlreadyShownInSession(true);
            }

            configuration.save();

        } catch (Exception e) {
            Log.error(TAG_LOG, "Failed to retrieve subscription plan",e);
        }
    }

    /**
     * Shows an alert dialog telling the user how many days of grace period
     * are left; when the upgrade entry is visible, the dialog also offers to
     * open the subscription screen.
     *
     * @param screen the parent screen
     * @param daysLeft the remaining days of grace period
     */
    private void showGracePeriodMessage(Screen screen, long daysLeft) {
        Log.debug(TAG_LOG, "showing grace period message");

        String dialog_message;
        String neutralString = null;
        String negativeString = localization.getLanguage("dialog_ok");

        dialog_message = StringUtil.replaceAll(
                localization.getLanguage("grace_period_message_upon_access"),
                "${N}", Long.toString(daysLeft));
        dialog_message = StringUtil.replaceAll(
                dialog_message,
                "${APP_NAME}", localization.getLanguage("app_name"));

        SubscriptionHelper subscriptionHelper = SubscriptionHelper.getNewInstance();

        // With the upgrade entry visible, the buttons become "see plans" and "not now". Otherwise
        // only an OK button is shown, because neutralString stays null.
        if(subscriptionHelper.isUpgradeEntryVisibleInSideMenu()) {
            neutralString = localization.getLanguage("grace_period_message_see_plans");
            negativeString = localization.getLanguage("grace_period_message_see_plans_not_now");
        }
        PlatformFactory.getDialogManager().showAlertDialog(screen,
                null,
                dialog_message,
                neutralString,
                () -> SubscriptionHelper.getNewInstance().showSubscriptionScreen(Optional.of(screen)),
                negativeString,
                () -> {
                });
    }

    /**
     * Determines whether the grace period notification shall be shown or not.
     *
     * @return true when the notification shall be shown; false otherwise
     */
    public boolean nativeNotificationStatusShallBeShown() {
        SubscriptionInfo subscriptionInfo = getCurrentSubscriptionInfo();
        if (subscriptionInfo == null) {
            return false;
        }

        if (isNoquota() && subscriptionInfo.hasStatus("canceled")) {
            String canceledDate = subscriptionInfo.getDeleteDate();
            // Throws if the delete date is missing or cannot be parsed. Unlike checkStatus, this
            // method does not check for an empty date.
            long expireAsMillis = DateUtil.parseDateTime(canceledDate).getTimeInMillis();

            long nearestIntegerDayTillExpiration = getDaysUntil(expireAsMillis);
            // Days are truncated toward zero. For example, 14.9 days gives 14, and 14 % 7 = 0, so
            // the notification fires that day.
            long daysTillExpirationMod7 = nearestIntegerDayTillExpiration % PERIOD;
            boolean nativeNotificationHasShown = configuration.isGracePeriodNativeSystemNotificationAlreadyShown();

            // The flag limits the notification to once per matching day. It is reset on any day
            // that does not match, so the next 7-day mark fires again.
            if (daysTillExpirationMod7 == 0 && !nativeNotificationHasShown) {
                Log.debug(TAG_LOG, "we are in grace perdiod, we have not shown notification today but we should, returning true");
                configuration.setGracePeriodNativeSystemNotificationAlreadyShown(true);
                return true;
            }
            if (daysTillExpirationMod7 != 0) {
                Log.debug(TAG_LOG, "we are in grace period, but today we should not show the notification.");
                configuration.setGracePeriodNativeSystemNotificationAlreadyShown(false);
            }
            Log.debug(TAG_LOG, "not showing the native notification");
            return false;
        } else {
            if (Log.isLoggable(Log.DEBUG)) {
                Log.debug(TAG_LOG, "not in grace perdiod, no need to show native notification");
            }
            return false;
        }
    }

    /**
     * Returns null on any failure, which callers must handle.
     */
    protected SubscriptionInfo getCurrentSubscriptionInfo() {
        SubscriptionHandler subscriptionHandler = getSubscriptionHandler();
        try {
            SubscriptionInfo subscriptionInfo = subscriptionHandler.getCurrentSubscriptionInfo();
            Log.debug(TAG_LOG, "got current subscription: " + subscriptionInfo);
            return subscriptionInfo;
        } catch (Exception e) {
            Log.error(TAG_LOG, "unable to get current subscription", e);
            return null;
        }
    }

    private long getDaysUntil(long futureDateMillis) {
        // A delete date in the past gives a negative difference, so the day count, and the
        // remainder after % 7, can be negative.
        Long diff = futureDateMillis - Calendar.getInstance().getTimeInMillis();
        return TimeUnit.MILLISECONDS.toDays(diff);
    }

    public void showNativeNotification() {
        controller.getNotificationController().showNotificationAccountInGracePeriod();
    }

    protected SubscriptionHandler getSubscriptionHandler() {
        return new SubscriptionHandler(configuration);
    }

    /**
     * Determiners whether the user has a {@link UserRole#NOQUOTA}. This is the one in charge to
     * tell whether the user is in grace period.
     * @return
     */
    private boolean isNoquota() {
        boolean isNoQuota;
        try {
            RoleHandler roleHandler = getRoleHandler();
            isNoQuota = roleHandler.getRoles().contains(UserRole.NOQUOTA);

        } catch (Exception e) {
            Log.error(TAG_LOG, "unable to get user roles", e);
            isNoQuota = false;
        }
        if (Log.isLoggable(Log.TRACE)) {
            Log.trace(TAG_LOG, "checking if user is in noquota: " + isNoQuota);
        }
        return isNoQuota;
    }

}
