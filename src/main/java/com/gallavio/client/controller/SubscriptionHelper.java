/*
 * Decides which subscription entry point the UI offers and opens it, using flags from
 * Configuration and Customization. A native plan screen is offered when subscriptions are enabled,
 * the button is enabled in the customization, and no external upgrade link is configured.
 * Otherwise an external upgrade link may be used. It is opened directly, or through
 * AccountSettingsStorageController when SSO integration is on. showSubscriptionScreen tries the
 * native screen first, then the link.
 */
package com.gallavio.client.controller;

import com.gallavio.client.configuration.Configuration;
import com.gallavio.client.customization.Customization;
import com.gallavio.client.localization.Localization;
import com.gallavio.client.ui.DisplayManager;
import com.gallavio.client.ui.Screen;
import com.gallavio.functional.Optional;
import com.gallavio.util.Log;

public class SubscriptionHelper {

    private static final String UPDATE_PLAN = "updatePlan";

    private String TAG_LOG = SubscriptionHelper.class.getSimpleName();

    protected Configuration configuration;
    protected Customization customization;
    protected DisplayManager displayManager;
    protected Localization localization;
    protected Controller controller;

    /**
     * Takes every collaborator from the Controller singleton, which must be initialized first; the
     * other constructor accepts them explicitly.
     */
    public SubscriptionHelper() {
        Controller controller = Controller.getInstance();

        this.configuration = controller.getConfiguration();
        this.customization = controller.getCustomization();
        this.displayManager = controller.getDisplayManager();
        this.localization = controller.getLocalization();
        this.controller = controller;
    }

    public SubscriptionHelper(Configuration configuration, Customization customization,
                              DisplayManager displayManager, Localization localization, Controller controller) {
        this.configuration = configuration;
        this.customization = customization;
        this.displayManager = displayManager;
        this.localization = localization;
        this.controller = controller;
    }

    public static SubscriptionHelper getNewInstance() {
        return new SubscriptionHelper();
    }

    /**
     * Does nothing further when isConnectionAvailableOrDisplayMessage returns false. Any exception
     * from showing the screen is logged, not rethrown.
     */
    protected void showSubscriptionNativeScreen() {

        Log.debug(TAG_LOG, () -> "Opening subscription app screen");

        try {
            if (displayManager.isConnectionAvailableOrDisplayMessage() == false) {

                return;
            }
            displayManager.showScreen(Controller.ScreenID.CHOOSE_SUBSCRIPTION_SCREEN_ID, UPDATE_PLAN, null);
        } catch (Exception e) {
            Log.error(TAG_LOG, () -> "Cannot show choose subscription screen", e);
        }
    }

    /**
     * True when either the native subscription button or the external upgrade link is available.
     */
    public boolean isUpgradeEntryVisibleInSideMenu() {
        boolean subscriptionOrUpgradeLinkAvailable = (isSubscriptionButtonAvailable() || isUpgradeLinkAvailable());

        return subscriptionOrUpgradeLinkAvailable;
    }

    public boolean isTerminateButtonAvailable() {
        boolean subscriptionButtonEnabled = configuration.getSubscriptionsEnabled();
        // Reads customization from the Controller singleton rather than the customization field.
        // An instance built with explicit collaborators still uses the global customization for
        // this flag.
        boolean isTerminateButtonShownInCustomization = Controller.getInstance().getCustomization().isTerminateServiceButtonShown();
        boolean isUpgradeLink = customization.isExternalUpgradeLinkUrl();

        // All three conditions must hold. For example, subscriptions enabled and the terminate
        // button shown, but an external upgrade link configured, gives false.
        boolean subscriptionOrUpgradeLinkAvailable = subscriptionButtonEnabled && isTerminateButtonShownInCustomization && !isUpgradeLink;

        return subscriptionOrUpgradeLinkAvailable;
    }

    public boolean isSubscriptionButtonAvailable() {
        boolean subscriptionButtonEnabled = configuration.getSubscriptionsEnabled();
        boolean subscriptionButtonShown = customization.isSubscriptionButtonAvailable();
        boolean isUpgradeLink = customization.isExternalUpgradeLinkUrl();

        // Requires no external upgrade link, while isUpgradeLinkAvailable requires one, so these
        // two methods are never both true.
        boolean subscriptionOrUpgradeLinkAvailable = subscriptionButtonShown && subscriptionButtonEnabled && !isUpgradeLink;

        return subscriptionOrUpgradeLinkAvailable;
    }

    public boolean isUpgradeLinkAvailable() {
        boolean subscriptionButtonEnabled = configuration.getSubscriptionsEnabled();
        boolean isUpgradeLink = customization.isExternalUpgradeLinkUrl();

        // An external link must be configured, plus either enabled subscriptions or a forced link
        // button. For example, subscriptions off with the link button forced gives true.
        return (customization.externalUpgradeLinkButtonForcedToShown() || subscriptionButtonEnabled) && isUpgradeLink;
    }

    public void showSubscriptionScreen(Optional<Screen> screen)  {
        // check if can use subscription button or link
        if (isSubscriptionButtonAvailable()) {
            showSubscriptionNativeScreen();
        } else if (isUpgradeEntryVisibleInSideMenu()) {
            showSubscriptionWebPage(screen);
        }
    }

    private void showSubscriptionWebPage(Optional<Screen> screen)  {
        Log.debug(TAG_LOG, () -> "Opening subscription external link");

        try {
            // Goes through controller.getDisplayManager() rather than the displayManager field.
            // With SSO, the link is fetched and opened by AccountSettingsStorageController, which
            // receives the optional screen.
            if (!customization.externalUpgradeLinkWithSSOIntegration()) {
                controller.getDisplayManager().nativeOpenUrl(customization.getExternalUpgradeLinkUrl());
            } else {
                AccountSettingsStorageController accountSettingsStorageController =
                        new AccountSettingsStorageController(controller, screen);
                accountSettingsStorageController.fetchLinkAndOpenWebPage();
            }
        } catch (Exception e) {
            // Failures while opening the link are logged and swallowed.
            Log.error(TAG_LOG, () -> "Cannot show choose subscription screen (via link)", e);
        }
    }
}
