/*
 * Checks the screen input on the calling thread, then does all network work on a new thread for
 * each request. sendSignup stores the credentials, posts the user JSON and branches on the error
 * code; activate sends the code through the profile helper. The captcha token lives on the screen,
 * so a sign-up with an answer relies on an earlier showNewCaptcha having set it. Both paths end in
 * the login of the authentication controller.
 */
package com.gallavio.client.controller;

import com.gallavio.auth.BasicCredentials;
import com.gallavio.client.ui.SignupScreen;
import com.gallavio.domain.profile.ProfileHelper;
import com.gallavio.org.json.me.JSONObject;
import com.gallavio.platform.DialogManager;
import com.gallavio.platform.NetworkStatus;
import com.gallavio.sapisync.SapiResultError;
import com.gallavio.sapisync.sapi.NotAuthenticatedHttpClientProvider;
import com.gallavio.sapisync.sapi.SapiHandler;
import com.gallavio.ui.CompositionRoot;
import com.gallavio.util.Log;
import com.gallavio.util.StringUtil;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Drives the sign-up screen: the phone number and password become the account's credentials and
 * are sent with the sign-up (POST /sapi/mobile?action=signup, whose reply carries the validation
 * key); when the server asks for a captcha, its image is shown and the answer sent with
 * the next sign-up. With the SMS validation mode the screen then waits for the activation code,
 * which is sent back (profile activate); then the account signs in as the login screen does.
 */
public class SignupScreenController extends AccountScreenController {
    private static final String TAG_LOG = "SignupScreenController";

    /** Validation mode in which the account is activated with the code the server sends by SMS. */
    public static final int VALIDATION_MODE_SMS_CODE = 0;

    private static final String ERROR_CONTEXT = "signup";
    /**
     * These server error codes lead to a new captcha instead of only an error message.
     */
    private static final String CAPTCHA_REQUIRED = "SIGNUP-1002";
    private static final String WRONG_CAPTCHA = "SIGNUP-1003";

    private final SignupScreen signupScreen;
    private final ProfileHelper profileHelper;

    public SignupScreenController(Controller controller, SignupScreen screen, NetworkStatus networkStatus,
                                  DialogManager dialogManager, ProfileHelper profileHelper) {
        super(controller, screen, networkStatus, dialogManager);
        this.signupScreen = screen;
        this.profileHelper = profileHelper;
    }

    /**
     * Sends the sign-up with the screen's credentials and, when a captcha is shown, the answer
     * typed for it (null otherwise).
     */
    public void signup(String captchaAnswer) {
        // Spaces around all three inputs are dropped, so an input made only of spaces is rejected
        // as empty below.
        String serverUrl = StringUtil.isNullOrEmpty(screen.getServerUrl()) ? null : screen.getServerUrl().trim();
        String username = screen.getUsername() != null ? screen.getUsername().trim() : null;
        String password = screen.getPassword() != null ? screen.getPassword().trim() : null;
        // The checks run in this order: empty input, URL protocol, network. The first failure
        // shows its message and returns before any thread starts.
        if (StringUtil.isNullOrEmpty(username) || StringUtil.isNullOrEmpty(password) || StringUtil.isNullOrEmpty(serverUrl)) {
            showMessage(getLocalization().getLanguage("login_failed_empty_params"));
            return;
        }
        if (!StringUtil.isValidProtocol(serverUrl)) {
            showMessage(getLocalization().getLanguage("status_invalid_url"));
            return;
        }
        if (!networkStatus.isConnected()) {
            showMessage(getLocalization().getLanguage("login_signin_network_error"));
            return;
        }
        enableRoamingTrafficIfNeeded();
        // Each call starts its own thread, so two presses send two sign-ups.
        new Thread(() -> sendSignup(serverUrl, username, password, captchaAnswer)).start();
    }

    /** Sends the activation code the server sent by SMS, then signs in. */
    public void activate(String activationCode) {
        // The username is read here, before the thread starts, from the same screen field used at
        // sign-up.
        String username = screen.getUsername() != null ? screen.getUsername().trim() : null;
        new Thread(() -> {
            try {
                SapiResultError error = profileHelper.activateUser(username, activationCode);
                // A non-null error shows its localized code; null means the activation worked, and
                // the login runs.
                if (error != null) {
                    showMessage(getLocalization().getLanguageWithErrorCode(error.getCode(), ERROR_CONTEXT));
                } else {
                    getAuthenticationController().login();
                }
            } catch (Exception e) {
                Log.error(TAG_LOG, "Cannot activate the account", e);
                showMessage(getLocalization().getLanguageGenericErrorWithContext(ERROR_CONTEXT));
            }
        }).start();
    }

    private void sendSignup(String serverUrl, String username, String password, String captchaAnswer) {
        try {
            // The credentials are saved before the request is sent, so they stay stored even when
            // the server rejects the sign-up.
            saveCredentials(serverUrl, username, password);
            int validationMode = customization.getDefaultMSUValidationMode();
            JSONObject user = new JSONObject();
            user.put("phonenumber", username);
            user.put("password", password);
            user.put("countrycode", screen.getCountryCodeISO2());
            user.put("validationmode", validationMode);
            // The token and the answer are sent only when an answer was given, which relies on
            // showNewCaptcha having set the token.
            if (captchaAnswer != null) {
                user.put("captchatoken", signupScreen.getCaptchaToken());
                user.put("captcha", captchaAnswer.trim());
            }
            JSONObject result = new SapiHandler(configuration, credentialsProvider).query("mobile", "signup",
                    null, null, new JSONObject().put("data", new JSONObject().put("user", user)), "POST");
            // A null result, or one without an error, counts as success. Example:
            // {"error":{"code":"SIGNUP-1003"}} shows the wrong-captcha message and then fetches a
            // new captcha, while SIGNUP-1002 only fetches one.
            String errorCode = result != null && result.has("error")
                    ? result.getJSONObject("error").optString("code") : null;
            if (CAPTCHA_REQUIRED.equals(errorCode) || WRONG_CAPTCHA.equals(errorCode)) {
                if (WRONG_CAPTCHA.equals(errorCode)) {
                    showMessage(getLocalization().getLanguageWithErrorCode(errorCode, ERROR_CONTEXT));
                }
                showNewCaptcha(serverUrl);
            } else if (errorCode != null) {
                showMessage(getLocalization().getLanguageWithErrorCode(errorCode, ERROR_CONTEXT));
            } else if (validationMode == VALIDATION_MODE_SMS_CODE) {
                // With no error code, SMS mode waits for the activation code; any other mode signs
                // in at once.
                signupScreen.promptSmsWait();
            } else {
                getAuthenticationController().login();
            }
        } catch (Exception e) {
            // Any exception, including one from the captcha fetch, shows the generic sign-up
            // error.
            Log.error(TAG_LOG, "Cannot sign up", e);
            showMessage(getLocalization().getLanguageGenericErrorWithContext(ERROR_CONTEXT));
        }
    }

    /** The new account's credentials are kept as the login keeps them; a new account is another account. */
    private void saveCredentials(String serverUrl, String username, String password) {
        BasicCredentials basicCredentials = credentialsProvider.getBasicCredentials();
        // A stored username or user id means another account was signed in, so the account-changed
        // flag is raised before these values are overwritten.
        if (StringUtil.isNotNullNorEmpty(basicCredentials.getUsername())
                || StringUtil.isNotNullNorEmpty(configuration.getUserId())) {
            configuration.setLoginAccountChanged(true);
        }
        // The configuration is saved before the new username and password replace the old ones in
        // the credentials provider.
        configuration.setSyncUrl(serverUrl);
        configuration.setServerDevInf(null);
        configuration.save();
        basicCredentials.setUsername(username);
        basicCredentials.setPassword(password);
        credentialsProvider.updateBasicCredentials(basicCredentials);
    }

    /** Asks the server for a captcha, shows its image and keeps its name as the captcha token. */
    private void showNewCaptcha(String serverUrl) throws Exception {
        String serverAddress = StringUtil.extractAddressFromUrl(serverUrl);
        String captchaUrl = CompositionRoot.getCaptchaManager(serverAddress).getCaptchaUrl(serverAddress);
        Request request = new Request.Builder().url(captchaUrl).build();
        // The client carries no authentication, and try-with-resources closes the response once
        // its bytes are read.
        try (Response response = NotAuthenticatedHttpClientProvider.getInstance(configuration)
                .getHttpClient().newCall(request).execute()) {
            signupScreen.setCaptchaImage(response.body().bytes());
        }
        // The token is the text after the last slash: a URL ending in /captcha/abc1 gives abc1.
        // With no slash, lastIndexOf returns -1 and the whole URL is kept.
        signupScreen.setCaptchaToken(captchaUrl.substring(captchaUrl.lastIndexOf('/') + 1));
        signupScreen.promptCaptcha();
    }
}
