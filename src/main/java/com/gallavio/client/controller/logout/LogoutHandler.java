/*
 * Logs the user out and moves the app to the next screen, either by showing a separate logout
 * activity for SSO setups or by running the steps in InternalLogoutHandler. The constructor
 * registers an inner bus handler for InvalidCredentialsMessage. That handler turns a 403 into a
 * user-disabled logout and other errors into an invalid-credentials logout, using configuration
 * flags to skip repeats. InternalLogoutHandler.logout cancels running work, updates and saves
 * configuration, and resets the SAPI session on a background thread. Each public variant then
 * picks its restart screen through getScreenToRestartFrom.
 */
package com.gallavio.client.controller.logout;

import android.os.Bundle;

import com.gallavio.client.auth.firebase.FirebaseSDKWrapperFactory;
import com.gallavio.client.auth.firebase.FirebaseSDKWrapperI;
import com.gallavio.client.configuration.Configuration;
import com.gallavio.client.controller.Controller;
import com.gallavio.client.controller.RefreshTrigger;
import com.gallavio.client.customization.Customization;
import com.gallavio.client.engine.CancellableTask;
import com.gallavio.client.sso.SSOManager;
import com.gallavio.client.ui.DisplayManager;
import com.gallavio.concurrent.Task;
import com.gallavio.contacts.ContactsSync;
import com.gallavio.contacts.ContactsSyncI;
import com.gallavio.platform.PlatformFactory;
import com.gallavio.sapisync.sapi.SapiStore;
import com.gallavio.sync.InvalidCredentialsMessage;
import com.gallavio.util.Log;
import com.gallavio.util.bus.BusMessage;
import com.gallavio.util.bus.BusMessageHandler;
import com.gallavio.util.bus.BusService;

public class LogoutHandler {

    private static final String TAG_LOG = "LogoutHandler";

    /**
     * These three modes go into the logout activity's Bundle under LOGOUT_ACTIVITY_MODE, so the
     * activity can tell which of the three flows started it.
     */
    public static final int LOGOUT_FROM_ACCOUNT_SETTING = 0;
    public static final int LOGOUT_USER_DISABLED = 1;
    public static final int LOGOUT_INVALID_CREDENTIALS = 2;
    public static final String LOGOUT_ACTIVITY_MODE = "logout_activity_mode";

    private final Controller controller;
    private final DisplayManager displayManager;

    /**
     * A non-static inner class, so bus messages can call this instance's logoutUserDisabled and
     * logoutInvalidCredentials.
     */
    private LogoutMessageHandler logoutMessageHandler;

    protected InternalLogoutHandler internalLogoutHandler;

    private final IInvalidCredentialsLogoutListener invalidCredentialsLogoutListener;

    /**
     * Builds the collaborators from the controller: its display manager, a firebase wrapper made
     * from its customization, and the shared ContactsSync instance.
     */
    public static LogoutHandler from(Controller controller,
                                     IInvalidCredentialsLogoutListener invalidCredentialsLogoutListener) {
        return new LogoutHandler(
                controller,
                controller.getDisplayManager(),
                FirebaseSDKWrapperFactory.create(controller.getCustomization()),
                invalidCredentialsLogoutListener,
                ContactsSync.getInstance()
        );
    }

    /**
     * Registering with BusService here means InvalidCredentialsMessage handling starts as soon as
     * the object is constructed.
     */
    LogoutHandler(
            Controller controller,
            DisplayManager displayManager,
            FirebaseSDKWrapperI firebase,
            IInvalidCredentialsLogoutListener invalidCredentialsLogoutListener,
            ContactsSyncI contactsSync) {
        this.controller = controller;
        this.displayManager = displayManager;
        this.internalLogoutHandler = new InternalLogoutHandler(
                controller,
                contactsSync,
                displayManager,
                firebase
        );
        this.logoutMessageHandler = new LogoutMessageHandler();
        this.invalidCredentialsLogoutListener = invalidCredentialsLogoutListener;
        BusService.registerMessageHandler(InvalidCredentialsMessage.class, logoutMessageHandler);
    }

    /**
     * Call it when the user wants to logout
     * start the logout activity when needed
     */
    public void logoutAccountSettingScreen() {
        // On the SSO path the logout activity takes over and the in-process logout is not run
        // here. If the check or the activity launch throws, the in-process logout runs instead, so
        // the user is still logged out.
        try {
            if (isSSOAuthenticationType()) {
                showLogoutActivity(LOGOUT_FROM_ACCOUNT_SETTING);
                return;
            }
        } catch (Exception e) {
            Log.error(
                    TAG_LOG,
                    () -> "Error starting the logout activity (logout from settings): run the normal logout code instead",
                    e
            );
            internalLogoutHandler.logoutAccountSettingScreen();
            return;
        }

        internalLogoutHandler.logoutAccountSettingScreen();
    }

    /**
     * Call it to logout the user that is disabled
     * start the logout activity when needed
     */
    public void logoutUserDisabled() {
        // Same fallback pattern as the account-setting logout, with the user-disabled mode.
        try {
            if (isSSOAuthenticationType()) {
                showLogoutActivity(LOGOUT_USER_DISABLED);
                return;
            }
        } catch (Exception e) {
            Log.error(
                    TAG_LOG,
                    () -> "Error starting the logout activity (logout disabled): run the normal logout code instead",
                    e
            );
            internalLogoutHandler.logoutUserDisabled();
            return;
        }

        internalLogoutHandler.logoutUserDisabled();
    }

    /**
     * Call it to logout when credentials are not valid
     * start the logout activity when needed
     */
    public void logoutInvalidCredentials() {
        // Unlike the other two variants, the finally block runs the in-process logout and notifies
        // the listener in every case, even after the SSO activity was shown.
        try {
            if (isSSOAuthenticationType()) {
                showLogoutActivity(LOGOUT_INVALID_CREDENTIALS);
            }
        } catch (Exception e) {
            Log.error(TAG_LOG, () -> "Error starting the logout activity (invalid credentials)", e);
        } finally {
            internalLogoutHandler.logoutInvalidCredentials();
            invalidCredentialsLogoutListener.onInvalidCredentialsLogout();
        }

    }

    protected void logout() {
        internalLogoutHandler.logout();
    }

    
    /**
     * True only when the auth type is 1 (the value isOauthAuthenticationType checks) and the OAuth
     * login screen type is SSO.
     */
    private boolean isSSOAuthenticationType() {
        return controller.getConfiguration().getAuthType() == 1 &&
                controller.getCustomization().getOauthLoginScreenType() == Customization.OAuthLoginScreenType.SSO;
    }

    /**
     * A ClassNotFoundException from getLogoutActivityClass propagates to the caller's catch block,
     * which falls back to the in-process logout.
     */
    private void showLogoutActivity(int logoutMode) throws ClassNotFoundException {
        Class logoutActivityClass = SSOManager.getNewInstance().getLogoutActivityClass();

        Bundle b = new Bundle();
        b.putInt(LOGOUT_ACTIVITY_MODE, logoutMode);

        displayManager.showScreen(logoutActivityClass, b, true);
    }


    public static class InternalLogoutHandler {

        final Controller controller;
        final ContactsSyncI contactsSync;
        final DisplayManager displayManager;
        final FirebaseSDKWrapperI firebase;

        public InternalLogoutHandler(
                Controller controller,
                ContactsSyncI contactsSync,
                DisplayManager displayManager,
                FirebaseSDKWrapperI firebase) {
            this.controller = controller;
            this.contactsSync = contactsSync;
            this.displayManager = displayManager;
            this.firebase = firebase;
        }

        public void logoutAccountSettingScreen() {
            // Passing force false here means that, for non-OAuth auth with mobile signup enabled,
            // the user lands on the welcome screen rather than the login screen.
            logout();
            try {
                Controller.ScreenID screenToRestartFrom = getScreenToRestartFrom(false);
                displayManager.showScreen(screenToRestartFrom, true);
            } catch (Exception e) {
                Log.error(TAG_LOG, () -> "Unable to logout", e);
            }
        }

        public void logoutUserDisabled() {
            logout();
            // For OAuth auth this path stops after logout and navigates nowhere.
            if (isOauthAuthenticationType()) {
                return;
            }
            try {
                // In case of the account is disabled, if the mobile signup is enabled
                // let the user to sign in with another account
                // show login screen when the mobile signup is disabled.
                Controller.ScreenID screenToRestartFrom = getScreenToRestartFrom(false);
                displayManager.showScreen(screenToRestartFrom, true);
            } catch (Exception e) {
                Log.error(TAG_LOG, () -> "Unable to logout", e);
            }
        }

        public void logoutInvalidCredentials() {
            // After the common logout steps, the stored credentials are also reset through the
            // credentials provider.
            logout();
            invalidateCredentials();

            try {
                // In the background a notification is shown instead of navigating. In the
                // foreground, force true sends non-OAuth, non-firebase users straight to the login
                // screen.
                if (displayManager.isAppInBackground()) {
                    if (Log.isLoggable(Log.TRACE)) {
                        Log.trace(TAG_LOG, "Show notification force logout because credentials incorrect");
                    }
                    controller.getNotificationController().showNotificationChangedCredentials();
                } else {
                    // In case of invalid credentials we should show the login screen directly
                    // not the welcome screen. Otherwise, the user should click the login button
                    displayManager.showScreen(getScreenToRestartFrom(true), true);
                }
            } catch (Exception e) {
                Log.error(TAG_LOG, () -> "Unable to logout", e);
            }
        }

        protected void logout() {

            if (Log.isLoggable(Log.DEBUG)) {
                Log.debug(TAG_LOG, "logout fired");
            }

            final Configuration configuration = controller.getConfiguration();
            // Cancels an in-progress refresh, then starts network task cancellation on its own
            // thread, so this method does not wait for the tasks to stop.
            cancelRunningTasks();
            // Stop the scheduler and don't restart it
            contactsSync.scheduler().disable();

            // An email request is pending
            configuration.setEmailRequestPending(true);
            // Make sure that when the user logs in again we try to check the credentials
            configuration.setCredentialsCheckPending(true);
            // Disable notifications
            controller.getNotificationController().disableNotifications();

            // Firebase sign-out happens only for auth type 2.
            if (isFirebaseAuthenticationType()) {
                firebase.signOut();

            }

            // Reset the necessary configuration
            configuration.setNewAccountCreated(false);
            configuration.setMediaVeryFirstSync(false);
            // Saves the flags set above (pending email request, pending credentials check, reset
            // account and first-sync markers) in one call.
            configuration.save();

            // Runs on a separate thread, so the cookie and SapiStore reset may still be in
            // progress when logout returns. It is skipped entirely when isAccessTokenSaved finds
            // both OAuth tokens stored.
            Thread resetSapiThread = new Thread() {
                @Override
                public void run() {
                    if (!isAccessTokenSaved()) {
                        // Invalidate the current session on the SAPI client
                        PlatformFactory.createHttpConnectionAdapterForSapi().resetCookies();
                        // Reset the SapiStore
                        SapiStore.getInstance().reset();
                    }
                }
            };
            resetSapiThread.start();

        }

        private void cancelRunningTasks() {
            final RefreshTrigger refreshTrigger = controller.getRefreshTrigger();
            if(refreshTrigger.isRefreshInProgress()){
                refreshTrigger.cancelRefresh();
            }
            CancelNetworkTasks cancelNetworkTasksThread = new CancelNetworkTasks(controller);
            cancelNetworkTasksThread.start();
        }

        /**
         * Both the access token and the refresh token must be non-null and non-empty. For example,
         * access token "abc" with an empty refresh token returns false.
         */
        public boolean isAccessTokenSaved() {
            final Configuration configuration = controller.getConfiguration();
            return (configuration.getOAuth2AccessToken() != null && !configuration.getOAuth2AccessToken().isEmpty())
                    && (configuration.getOAuth2RefreshToken() != null && !configuration.getOAuth2RefreshToken().isEmpty());
        }

        /**
         * OAuth (type 1) ignores force: NATIVE and MOBILECONNECT give WELCOME, SSO gives
         * SSO_LOGIN, and any other type gives the OAuth2 webview. Otherwise the choice is WELCOME
         * when signup is enabled and force is false, or when the auth type is 2; for example,
         * signup enabled with force true and type 0 gives LOGIN.
         */
        protected Controller.ScreenID getScreenToRestartFrom(boolean force) {
            Controller.ScreenID screenToRestartFrom;
            if (isOauthAuthenticationType()) {
                switch (controller.getCustomization().getOauthLoginScreenType()) {
                    case NATIVE:
                    case MOBILECONNECT:
                        screenToRestartFrom = Controller.ScreenID.WELCOME_SCREEN_ID;
                        break;
                    case SSO:
                        screenToRestartFrom = Controller.ScreenID.SSO_LOGIN_SCREEN_ID;
                        break;
                    default:
                        screenToRestartFrom = Controller.ScreenID.OAUTH2_WEBVIEW_SCREEN_ID;
                        break;
                }
            } else {
                // Since && binds tighter than ||, this reads (signup enabled && !force) ||
                // firebase, so firebase auth always restarts from the welcome screen.
                if (controller.getCustomization().getMobileSignupEnabled() && !force
                        || isFirebaseAuthenticationType()) {
                    screenToRestartFrom = Controller.ScreenID.WELCOME_SCREEN_ID;
                } else {
                    screenToRestartFrom = Controller.ScreenID.LOGIN_SCREEN_ID;
                }
            }
            return screenToRestartFrom;
        }

        private void invalidateCredentials() {
            // With no controller there is no credentials provider to reach, so nothing is reset.
            if (controller == null) {
                return;
            }

            controller.getConfiguration().getCredentialsProvider().resetCredentials();
        }

        private boolean isOauthAuthenticationType() {
            return controller.getConfiguration().getAuthType() == 1;
        }

        private boolean isFirebaseAuthenticationType() {
            return controller.getConfiguration().getAuthType() == 2;
        }

    }


    private class LogoutMessageHandler implements BusMessageHandler {

        @Override
        public void receiveMessage(BusMessage message) {
            if(message instanceof InvalidCredentialsMessage) {
                InvalidCredentialsMessage invalidCredentialsMessage = (InvalidCredentialsMessage)message;
                if (Log.isLoggable(Log.DEBUG)) {
                    Log.debug(TAG_LOG, "Received InvalidCredentialsMessage, HTTP Code: " + invalidCredentialsMessage.getError());
                }

                // Every logout sets credentialsCheckPending, so while that flag stays set, further
                // invalid-credentials messages are ignored and do not start new logouts.
                final Configuration configuration = controller.getConfiguration();
                if(configuration.isCredentialsCheckPending()) {
                    return;
                }
                // Notify to user only once
                if(invalidCredentialsMessage.getError() == 403) {
                    configuration.setUserDisabledDialog(true);
                    LogoutHandler.this.logoutUserDisabled();
                } else if(!configuration.isForceLogoutWarning()) {
                    if(LogoutHandler.this.controller.getConfiguration().getAuthType() == 1) {
                        configuration.setOauth2ForcedToLogout(true);
                    }
                    configuration.setForceLogoutWarning(true);
                    LogoutHandler.this.logoutInvalidCredentials();
                }
            }

        }

        @Override
        public boolean runOnSeparateThread() {
            return false;
        }
    }

    /**
     * Walks the network executor's current tasks and cancels only those that are CancellableTask
     * instances; any other task keeps running.
     */
    private static class CancelNetworkTasks extends Thread {

        final Controller controller;

        public CancelNetworkTasks(Controller controller) {
            this.controller = controller;
        }

        @Override
        public void run() {
            // Currently running tasks
            Iterable<Task> tasks = controller.getNetworkTaskExecutor().getTasks();
            for (Task task : tasks) {
                if (task instanceof CancellableTask) {
                    CancellableTask cancellableTask = (CancellableTask)task;
                    if (Log.isLoggable(Log.INFO)) {
                        Log.info(TAG_LOG, "Cancelling task "+cancellableTask.getId());
                    }
                    cancellableTask.cancel();
                }
            }
        }
    }

}
