/*
 * Drives an account or login screen. It reads the server URL, username and password from the
 * screen, validates them, stores them in Configuration and the CredentialsProvider, and hands the
 * actual authentication to an AuthenticationController created on first use. Collaborators are
 * taken from the Controller at construction, and when no credentials are stored the auth type is
 * reset to the customization default. Login re-authenticates only when a credentials check is
 * pending or the server or username differs from the saved values, and it records whether the
 * account changed. This controller is passed to the AuthenticationController as its
 * LoginSuccessfulListener, and on success it moves the screen forward.
 */
package com.gallavio.client.controller;

import com.gallavio.auth.BasicCredentials;
import com.gallavio.auth.CredentialsProvider;
import com.gallavio.client.configuration.Configuration;
import com.gallavio.client.customization.Customization;
import com.gallavio.client.localization.Localization;
import com.gallavio.client.refreshable.RefreshablePluginManager;
import com.gallavio.client.ui.AccountScreen;
import com.gallavio.client.ui.DisplayManager;
import com.gallavio.platform.DialogManager;
import com.gallavio.platform.NetworkStatus;
import com.gallavio.platform.PlatformFactory;
import com.gallavio.util.Log;
import com.gallavio.util.StringUtil;

public abstract class AccountScreenController implements LoginSuccessfulListener {
    private static final String TAG_LOG = "AccountScreenController";

    protected AccountScreen       screen    = null;
    protected Controller          controller= null;
    protected Configuration       configuration = null;
    protected Customization       customization = null;
    private   Localization        localization = null;
    
    protected AuthenticationController authController;

    protected RefreshablePluginManager refreshablePluginManager = null;
    protected DisplayManager      displayManager      = null;
    protected NetworkStatus       networkStatus       = null;
    
    protected CredentialsProvider credentialsProvider;

    /**
     * Static, so it is shared by all instances. The value -1 means no progress dialog is recorded.
     */
    private static int pDialogId = -1;

    /**
     * Used for alerts in showMessage; getAuthenticationController takes its dialog manager from
     * PlatformFactory instead.
     */
    private final DialogManager dialogManager;

    public AccountScreenController(Controller controller, AccountScreen screen,
                                   NetworkStatus networkStatus, DialogManager dialogManager) {
        this.controller = controller;
        this.screen  = screen;
        this.configuration = controller.getConfiguration();
        this.customization = controller.getCustomization();
        this.localization  = controller.getLocalization();
        this.refreshablePluginManager = controller.getRefreshablePluginManager();
        this.displayManager = controller.getDisplayManager();
        this.networkStatus = networkStatus;
        this.credentialsProvider = configuration.getCredentialsProvider();

        // Without stored credentials, fall back to the default auth type
        BasicCredentials credentials = credentialsProvider.getBasicCredentials();
        // Runs only when nothing is stored; existing credentials keep the auth type already
        // configured.
        if (credentials == null) {
            int syncProtocol = customization.getAuthTypeDefault();
            configuration.setAuthType(syncProtocol);
        }
        this.dialogManager = dialogManager;
    }

    public void initScreen() {
        BasicCredentials basicCredentials = credentialsProvider.getBasicCredentials();

        // The customization's default username is used unless stored credentials carry one. The
        // password always comes from the customization default, never from the stored credentials.
        String username = customization.getUserDefault();
        if (basicCredentials != null && basicCredentials.getUsername() != null) {
            username = basicCredentials.getUsername();
        }

        initScreen(configuration.getSyncUrl(), username, customization.getPasswordDefault());
    }

    protected void initScreen(String server, String username, String password) {
        if (screen != null) {
            screen.setServerUrl(server);
            screen.setUsername(username);
            screen.setPassword(password);
        }
    }

    /**
     * Reads the raw field values; trimming and validation happen in login(String, String, String).
     */
    public void login() {
        if (screen != null) {
            String serverUrlStr = screen.getServerUrl();
            String username     = screen.getUsername();
            String password     = screen.getPassword();

            login(serverUrlStr, username, password);
        } else {
            Log.error(TAG_LOG, "Cannot save, account screen is null");
        }
    }

    protected void login(String serverUrlStr, String username, String password) {
        // Runs before validation, so a stored roaming saver status of 2 is changed to 1 even when
        // the login is then rejected for empty fields.
        enableRoamingTrafficIfNeeded();
        Log.info(TAG_LOG, () -> "Logging in...");

        // Trimming first means a password made only of spaces counts as empty below. The trimmed
        // values are the ones compared and saved.
        username  = (username != null ? username.trim() : null);
        password  = (password != null ? password.trim() : null);
        serverUrlStr = (serverUrlStr != null ? serverUrlStr.trim() : null);

        if(StringUtil.isNullOrEmpty(username) || StringUtil.isNullOrEmpty(password) || StringUtil.isNullOrEmpty(serverUrlStr)) {
            showMessage(localization.getLanguage("login_failed_empty_params"));
            return;
        }

        // Checked only after the empty test, so an empty URL shows the empty-params message, not
        // the invalid-URL one.
        if(!StringUtil.isValidProtocol(serverUrlStr)) {
            showMessage(localization.getLanguage("status_invalid_url"));
            return;
        }

        // Both helpers return "" instead of null, so the equals calls below work even when nothing
        // is saved. A first login therefore always differs from the saved values and goes ahead.
        String savedServerUrl = getSavedServer();
        String savedUsername = getSavedUsername();

        // Check if user has changed or the credentials
         if (configuration.isCredentialsCheckPending() ||
                !savedServerUrl.equals(serverUrlStr) ||
                !savedUsername.equals(username)) {

            // With a saved username, the account counts as changed when either the username or the
            // server differs. A pending check with unchanged values does not set the flag.
            if (StringUtil.isNotNullNorEmpty(savedUsername.trim())) {
                if (!savedUsername.equals(username) || !savedServerUrl.equals(serverUrlStr)) {
                    // the account info (username or server) have changed
                    configuration.setLoginAccountChanged(true);
                }
            } else {
                // no saved username: compare against the stored userId, if any
                String userId = configuration.getUserId();
                // With no saved username the server is not compared. Only a stored userId that
                // differs from the entered username marks the account changed, for example userId
                // "u1" with username "u2".
                if (StringUtil.isNotNullNorEmpty(userId)) {
                    if (!userId.equals(username)) {
                        configuration.setLoginAccountChanged(true);
                    }
                }
            }

            // Save account screen credentials in configuration
            configuration.setSyncUrl(serverUrlStr);
            // The server URL is saved and the server device info cleared before the credentials
            // are updated. Authentication starts only after both have been stored.
            configuration.setServerDevInf(null);
             configuration.save();

            BasicCredentials basicCredentials = credentialsProvider.getBasicCredentials();
            basicCredentials.setUsername(username);
            basicCredentials.setPassword(password);

            credentialsProvider.updateBasicCredentials(basicCredentials);
            getAuthenticationController().login();
        } else {
            if (Log.isLoggable(Log.DEBUG)) {
                Log.debug(TAG_LOG, "No need to authenticate");
            }
        }

    }

    private String getSavedUsername() {
        String savedUsername = "";
        BasicCredentials basicCredentials = credentialsProvider.getBasicCredentials();
        if (basicCredentials != null && basicCredentials.getUsername() != null) {
            savedUsername = basicCredentials.getUsername();
        }
        return savedUsername;
    }

    private String getSavedServer() {
        String savedServer = "";
        if (configuration.getSyncUrl() != null) {
            savedServer = configuration.getSyncUrl();
        }
        return savedServer;
    }

    /**
     * Acts only while roaming. A saver status of 2, which makes
     * ConfigurationBasedHttpConnectionFactory mark new connections forbidden, is changed to 1 and
     * saved; other values are left alone.
     */
    protected void enableRoamingTrafficIfNeeded() {
        boolean onRoaming = networkStatus.isDataConnectionOverNetworkRoaming();

        if (onRoaming) {
            int roamingSaver = configuration.getRoamingSaverStatus();
            if (roamingSaver == 2) {
                configuration.setRoamingSaverStatus(1);
                configuration.save();
            }
        }
    }

    /**
     * Created on first use and cached, with this controller passed as the LoginSuccessfulListener
     * and the screen and controller from construction.
     */
    protected AuthenticationController getAuthenticationController() {
        if(authController == null) {
            authController = PlatformFactory.createAuthenticationController(screen,
                                                                            controller,
                                                                            this,
                                                                            PlatformFactory.getDialogManager());
        }
        return authController;
    }

    protected void showProgressDialog(String message) {
        pDialogId = displayManager.showProgressDialog(screen, message);
    }

    /**
     * Does nothing when no dialog id is recorded. It resets the id afterwards, so a second call
     * also does nothing.
     */
    protected void hideProgressDialog() {
        if (pDialogId != -1) {
            displayManager.dismissProgressDialog(screen, pDialogId);
            pDialogId = -1;
        }
    }

    public boolean hasChanges() {
        String serverStr = screen.getServerUrl();
        String username  = screen.getUsername();

        // Compare the server urls without their protocol (for example http)
        if(!StringUtil.removeProtocolFromUrl(getSavedServer()).equals(StringUtil.removeProtocolFromUrl(serverStr))) {
            return true;
        }
        if (!getSavedUsername().equals(username)) {
            return true;
        }
        return false;
    }


    /**
     * Show a message on the screen.
     */
    protected void showMessage(String message) {
        dialogManager.showAlertDialog( screen, message );
    }


    protected Localization getLocalization() {
        return localization;
    }

    public void onLoginSuccessful() {
        screen.goToNextScreen();
    }

    protected Controller.ScreenID getPreviousScreenInFlow() {
        Controller.ScreenID previousScreenID;

        Controller.ScreenID screenID = screen.getScreenId();
        // Login and signup screens go back to the welcome screen only when mobile signup is
        // enabled. Every other screen, and those two when it is disabled, get UNDEFINED_SCREEN_ID.
        switch (screenID) {
            case LOGIN_SCREEN_ID:
            case SIGNUP_SCREEN_ID: {
                boolean isMobileSignupEnabled = customization.getMobileSignupEnabled();
                previousScreenID = isMobileSignupEnabled ? Controller.ScreenID.WELCOME_SCREEN_ID : Controller.ScreenID.UNDEFINED_SCREEN_ID;
                break;
            }
            default:
                previousScreenID = Controller.ScreenID.UNDEFINED_SCREEN_ID;
                break;
        }

        return previousScreenID;
    }
}
