package com.gallavio.client.controller;

import com.gallavio.analytics.Analytics;
import com.gallavio.analytics.constants.Event;
import com.gallavio.analytics.constants.ExtraKey;
import com.gallavio.analytics.constants.ExtraValue;
import com.gallavio.analytics.monitor.AnalyticsExtras;
import com.gallavio.client.account.SubscriptionHandler;
import com.gallavio.client.account.SubscriptionInfo;
import com.gallavio.client.configuration.Configuration;
import com.gallavio.client.localization.Localization;
import com.gallavio.client.localization.LocalizationUtils;
import com.gallavio.client.refreshable.RefreshablePluginManager;
import com.gallavio.client.ui.DisplayManager;
import com.gallavio.client.ui.OAuth2WebViewScreen;
import com.gallavio.client.ui.Screen;
import com.gallavio.dal.DiscardedFeatureRepository;
import com.gallavio.dal.DiscardedTodayFeatureRepository;
import com.gallavio.domain.profile.ProfileHelper;
import com.gallavio.domain.profile.ProfileModel;
import com.gallavio.platform.DialogManager;
import com.gallavio.platform.NetworkStatus;
import com.gallavio.platform.PlatformFactory;
import com.gallavio.sapisync.SapiException;
import com.gallavio.sapisync.SapiSyncHandler;
import com.gallavio.sapisync.sapi.SapiStore;
import com.gallavio.sync.InvalidCredentialsMessage;
import com.gallavio.util.Log;
import com.gallavio.util.StringUtil;
import com.gallavio.util.bus.Bus;

import java.util.LinkedList;
import java.util.Queue;

import javax.annotation.Nullable;

/**
 * The Authentication controller handles the process of authenticating the user
 */
public abstract class AuthenticationController {

    /**
     * Tag used for every log line written by this controller and its login thread.
     */
    private static final String TAG_LOG = "AuthenticationController";

    protected Controller controller;
    protected Configuration configuration;
    protected Localization localization;
    protected DisplayManager displayManager;
    protected RefreshablePluginManager refreshablePluginManager;
    protected NetworkStatus networkStatus;
    protected UserDataDeleter userDataDeleter;

    /**
     * postLoginTaskQueue is a queue of tasks that require
     * to be synchronously executed after the login.
     */
    protected Queue<Runnable> postLoginTaskQueue = new LinkedList<Runnable>();


    /**
     * The screen where the login process is taking place. It also defines the
     * view screen to use as parent the displayed dialog boxes
     */
    protected Screen screen;

    /**
     * The callback that will be invoked once the login process completes.
     */
    protected final LoginSuccessfulListener loginSuccessfulListener;

    /**
     * Dialog manager that will be used to display the dialog boxes that
     * are necessary.
     */
    private final DialogManager dialogManager;

    /**
     * Handler for when the user has been disabled on the server. If none has been specified, will
     * just display an error message to the user, taking into account whether this is an OAuth flow or not.
     */
    private IUserDisabledHandler userDisabledHandler;

    // Keep track of the progress dialog and its id
    private static int pDialogId = -1;

    public AuthenticationController(Screen screen,
                                    Controller controller,
                                    LoginSuccessfulListener loginSuccessfulListener,
                                    @Nullable IUserDisabledHandler userDisabledHandler,
                                    DialogManager dialogManager) {
        this.screen = screen ;
        this.controller = controller;
        this.configuration = controller.getConfiguration();
        this.localization = controller.getLocalization();
        this.displayManager = controller.getDisplayManager();
        this.refreshablePluginManager = controller.getRefreshablePluginManager();
        this.networkStatus = PlatformFactory.createNetworkStatus();
        this.userDataDeleter = PlatformFactory.createUserDataDeleter(controller);
        this.loginSuccessfulListener = loginSuccessfulListener;
        // A null handler falls back to the default, which shows the disabled message as an OAuth2
        // retry dialog or as a plain alert.
        this.userDisabledHandler = (userDisabledHandler != null) ? userDisabledHandler : createUserDisabledHandler();
        this.dialogManager = dialogManager;
    }

    /**
     * Sets the handler for when the user has been disabled on the server. No need to pass
     * this in the constructor if this is not needed by any method in the rest of the controller's
     * flow.
     */
    public void setUserDisabledHandler(IUserDisabledHandler userDisabledHandler) {
        // Passing null here is allowed; getUserDisabledHandler recreates the default handler on
        // first use.
        this.userDisabledHandler = userDisabledHandler;
    }

    public AuthenticationController(Screen screen,
                                    Controller controller,
                                    LoginSuccessfulListener loginSuccessfulListener,
                                    DialogManager dialogManager) {
        this(screen, controller, loginSuccessfulListener, null, dialogManager);
    }

    public void login() {
        // Clears the cached SAPI state before the new login so values from a previous session are
        // not reused.
        SapiStore.getInstance().reset();
        
        // The login runs off the calling thread, so all later dialogs and callbacks happen on the
        // SapiLoginThread.
        getSapiLoginThread().start();
    }
    
    /**
     * Factory hook, so subclasses can supply a thread with different login steps.
     */
    protected SapiLoginThread getSapiLoginThread(){
        return new SapiLoginThread();
    }

    /**
     * The username is accepted but never read in this method.
     */
    public void performPostLoginTasks(String username) {

        if(Log.isLoggable(Log.TRACE)) {
            Log.trace(TAG_LOG, "performPostLoginTasks");
        }

        AnalyticsExtras extras = new AnalyticsExtras();
        extras.put(ExtraKey.PHASE, ExtraValue.ACCOUNT_PHASE_SUCCESSFUL);
        Analytics.monitor.sendEvent(Event.LOGIN, extras);

        controller.getExternalServices().refreshAllServices(null);

        FamilyHubActionHandler familyHubActionHandler = new FamilyHubActionHandler(controller);
        familyHubActionHandler.updateFamilyMembersAndEnabledStatus();

        // Execute any post login tasks requested during the login
        while(!postLoginTaskQueue.isEmpty()){
            Runnable task = postLoginTaskQueue.poll();
            task.run();
        }

        // hides all croutons
        displayManager.cancelAllCroutons(screen.getUiScreen());

        // Set forceLogout Warning to false
        controller.getConfiguration().setForceLogoutWarning(false);

        // call loginSuccessfulListener
        loginSuccessfulListener.onLoginSuccessful();

        configuration.setLastNativeNotificationUserAlertTimestamp(System.currentTimeMillis());

        // Dismissed last, so the progress dialog stays up until every post-login step has
        // finished, including queued tasks.
        hideProgressDialog();
    }

    private void showProgressDialog(String message) {
        // Replaces any id already stored without dismissing that dialog first.
        pDialogId = displayManager.showProgressDialog(screen, message);

    }

    private void hideProgressDialog() {
        // Safe to call twice: the second call sees -1 and does nothing.
        if (pDialogId != -1) {
            displayManager.dismissProgressDialog(screen, pDialogId);
            pDialogId = -1;
        }
    }

    protected void showMessage(String message) {

    	dialogManager.showAlertDialog(screen, message);
    
    }

    /**
     * Matches only a SapiException whose code is exactly "HTTP-402"; a SapiException with a null
     * code would throw NullPointerException here.
     */
    protected static boolean isPaymentRequiredException(Exception e) {
        if (e instanceof SapiException) {
            SapiException se = (SapiException)e;
            return se.getCode().equals("HTTP-402");
        } else {
            return false;
        }
    }

    /**
     * Matches only a SapiException whose code is exactly "HTTP-403".
     */
    protected static boolean isUserDisabledException(Exception e) {
        if (e instanceof SapiException) {
            SapiException se = (SapiException)e;
            return se.getCode().equals("HTTP-403");
        } else {
            return false;
        }
    }


    protected void showPlanSelectionScreen(String reason) {
        displayManager.hideScreen(screen);
        displayManager.showScreen(Controller.ScreenID.CHOOSE_SUBSCRIPTION_SCREEN_ID, reason, null);
    }

    public Queue<Runnable> getPostLoginTaskQueue() {
        return postLoginTaskQueue;
    }

    /**
     * @deprecated Resets the user preferences through configuration.resetUserPreferences().
     */
    @Deprecated
    public void resetUserConfig() {
        configuration.resetUserPreferences();
    }

    protected ProfileHelper createProfileHelper() {
        return new ProfileHelper(controller);
    }

    protected SapiSyncHandler createSapiSyncHandler() {
        return new SapiSyncHandler(configuration);
    }

    protected void loginFailed(Exception e) {

        Log.error(TAG_LOG, "Login failed: ", e);

        // Marks the credentials as unchecked and saves this at once, so the state survives even if
        // the flow below returns early.
        configuration.setCredentialsCheckPending(true);
        configuration.save();

        AnalyticsExtras extras = new AnalyticsExtras();
        extras.put(ExtraKey.PHASE, ExtraValue.ACCOUNT_PHASE_FAILED);
        Analytics.monitor.sendEvent(Event.LOGIN, extras);

        // If payment Required we check if the user has already a plan.
        // If he does not we send him to the plan selection screen
        if (isPaymentRequiredException(e)) {
            try {                
                SubscriptionInfo info = null;
                SubscriptionHandler subscriptionHandler = getSubscriptionHandler();
                try {
                    info = subscriptionHandler.getCurrentSubscriptionInfo();
                } catch (SapiException ex) {
                    // "SUB-1002" is treated as "no plan" and leaves info null; any other SAPI code
                    // is rethrown to the outer catch.
                    if (!ex.getCode().equals("SUB-1002")) {
                        throw ex;
                    }
                    // He has no plan... All right here
                }

                if (info == null) {
                    // Server caps are refreshed before the plan screen opens; the progress dialog
                    // is hidden here because this path returns before the shared hide below.
                    ServerCapsHandler serverCapsHandler = new ServerCapsHandler (configuration, subscriptionHandler);
                    serverCapsHandler.startServerCapsCheck(false, false);
                    showPlanSelectionScreen("paymentRequired");
                    hideProgressDialog();

                    return;
                }

            } catch (Exception e1) {
                Log.error(TAG_LOG, "error trying to get the current plan", e1);

            }
        }

        // Hidden before any error dialog, so the alert is not covered by the spinner.
        hideProgressDialog();

        // If the user is disabled inform him and let him retry.
        if (isUserDisabledException(e)) {
            // The 403 case does not show the generic exception message; the handler alone decides
            // what the user sees.
            getUserDisabledHandler().handleUserDisabled();
            return;
        }

        // In any other case show an generic message with some details
        String message = LocalizationUtils.getMessageFromException(e, localization);

        // if the login runs in an OAuth2 webview we destroy the previous
        // webview process and we create a new one
        if(screen instanceof OAuth2WebViewScreen) {
            if(Log.isLoggable(Log.TRACE)) {
                Log.trace(TAG_LOG, "destroy and recreate the login process");
            }
            ((OAuth2WebViewScreen)screen).tryAgainDialog(message);
        } else {
            // Show an error message
            showMessage(message);
        }
    }

    /**
     * Returns the handler for disabled users, creating the default one if none is set.
     */
    private IUserDisabledHandler getUserDisabledHandler() {
        // Lazy fallback for when setUserDisabledHandler was given null.
        if (userDisabledHandler == null) {
            userDisabledHandler = createUserDisabledHandler();
        }
        return userDisabledHandler;
    }

    /*
     * Creates and returns the handler used to handle the case that the user has been disabled on the server.
     */
    private IUserDisabledHandler createUserDisabledHandler() {
        // The handler reads screen and configuration at call time, so later changes to these
        // fields affect the message shown.
        final AuthenticationController loginProcess = this;
        return () -> {
            // OAuth2 logins use a separate localized text; "${APP_NAME}" in either text is
            // replaced with the localized app name.
            String status_user_disabled = loginProcess.configuration.getCredentialsProvider().isOAuth2Credentials() ?
                    loginProcess.localization.getLanguage("status_user_disabled_on_login_oauth") : loginProcess.localization.getLanguage("status_user_disabled_on_login");
            String translatedMessage = StringUtil.replaceAll(status_user_disabled, "${APP_NAME}", loginProcess.localization.getLanguage("app_name"));
            // if the login runs in an OAuth2 webview we destroy the previous
            // webview process and we create a new one
            if (loginProcess.screen instanceof OAuth2WebViewScreen) {
                if (Log.isLoggable(Log.TRACE)) {
                    Log.trace(TAG_LOG, "destroy and recreate the login process");
                }
                ((OAuth2WebViewScreen) loginProcess.screen).tryAgainDialog(translatedMessage);
            } else {
                // Show an error message
                loginProcess.showMessage(translatedMessage);
            }
        };
    }

    protected SubscriptionHandler getSubscriptionHandler() {
        return new SubscriptionHandler(configuration);
    }

    /**
     * Resets the user data through the UserDataDeleter.
     *
     * @see UserDataDeleter#resetUserData()
     */
    public void resetUserData(){
        getUserDataDeleter().resetUserData();
    }

    protected UserDataDeleter getUserDataDeleter() {
        return userDataDeleter;
    }

    /**
     * Resets the user discarded hints.
     */
    public void resetUserDiscardedHints() {
        // Restore hints
        DiscardedFeatureRepository.getInstance().clear();
        DiscardedTodayFeatureRepository.getInstance().clear();
    }

    protected class SapiLoginThread extends Thread {
        
        public SapiLoginThread() {
        }

        @Override
        public void run() {
            executeLoginOperation();
        }

        public void executeLoginOperation() {
            // A null networkStatus skips the check and the login is tried anyway. When offline,
            // the thread returns before the progress dialog is shown.
            if(networkStatus != null && !networkStatus.isConnected()) {
                showMessage(localization.getLanguage("login_signin_network_error"));
                return;
            }

            try {

                // Trace logging stays on only for the login attempt; the finally block always
                // restores the level and saves.
                configuration.setTempLogLevel(Log.TRACE);
                // Read before sapiSyncHandler.login(), so it holds the user id from before this
                // login and can be compared with the new profile.
                String currentUserid = configuration.getProfileModel().getUserid();

                loginStarted();

                SapiSyncHandler sapiSyncHandler = createSapiSyncHandler();
                sapiSyncHandler.login();

                ProfileHelper profileHelper = createProfileHelper();
                ProfileModel userProfile = profileHelper.getUserProfile();

                String username = configuration.getUsername();
                // Falls back to the profile user id when no username is configured, as with OAuth2
                // logins.
                if (StringUtil.isNullOrEmpty(configuration.getUsername())) {
                    username = userProfile.getUserid();
                }

                // Flags an account switch only for OAuth2 and only when both ids are known and
                // differ; a first login with no stored id does not count.
                if ((configuration.getCredentialsProvider().isOAuth2Credentials())
                        && (currentUserid != null && userProfile.getUserid() != null
                        && !currentUserid.equals(userProfile.getUserid()))) {
                    configuration.setLoginAccountChanged(true);
                    configuration.save();
                }

                // Cleared only after the login and the profile fetch both succeed; any exception
                // leaves loginFailed to set it back to true.
                configuration.setCredentialsCheckPending(false);

                startServerCapsCheck();

                checkLanguage();

                performPostLoginTasks(username);

                // Runs after the listener and the progress dialog have already been handled; if it
                // throws, loginFailed still runs and shows an error after the success path.
                profileHelper.updateVeryFirstSyncConfiguration();

            } catch (SapiException ex) {
                loginFailed(ex);
                // A 403 both goes through the user-disabled flow in loginFailed and is broadcast
                // on the Bus as an InvalidCredentialsMessage.
                if ("HTTP-403".equals(ex.getCode())) {
                    Log.debug(TAG_LOG, "Sending message after 403 error");
                    InvalidCredentialsMessage message = new InvalidCredentialsMessage(403);
                    Bus.getInstance().sendMessage(message);
                }
            } catch (Exception ex) {
                loginFailed(ex);
            } finally {
                configuration.restoreLogLevel();
                configuration.save();
            }
        }

        protected void checkLanguage() {
            UserLanguageHandler userLanguageHandler = new UserLanguageHandler(controller);
            userLanguageHandler.saveUserLanguageStatus(false);
        }

        protected void startServerCapsCheck() {
            SubscriptionHandler suHandler =  getSubscriptionHandler();
            ServerCapsHandler serverCapsHandler = new ServerCapsHandler (configuration, suHandler);
            serverCapsHandler.startServerCapsCheck(false, false);
        }

        /**
         * Shows the login progress dialog.
         */
        private void loginStarted() {
            if(Log.isLoggable(Log.INFO)) {
                Log.info(TAG_LOG, "Login started");
            }
            String dmesg = localization.getLanguage("logging_in_message");
            showProgressDialog(dmesg);
        }
    }
}
