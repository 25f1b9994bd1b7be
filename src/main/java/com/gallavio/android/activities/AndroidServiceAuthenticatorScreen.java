/*
 * Runs the screen where the user authorizes an external service and sends the resulting credential
 * to the server. onCreate finds the Service named in the launching intent and builds a
 * ServiceAuthenticatorScreenController, which receives the outcome of every flow as onAuthComplete
 * or onAuthError. startAuthentication picks a native Facebook, Dropbox or Gmail flow, or else a
 * web flow. Native results come back through onActivityResult or onResume, and one of the
 * AsyncTask classes posts them via ExternalServiceHandler.updateServiceToken. The web flow clears
 * cookies, sets a JSESSIONID cookie on a background thread, loads the service's auth URL and
 * watches page URLs for a landing result.
 */
package com.gallavio.android.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import be.basecompany.basecloud.R;

import com.dropbox.core.DbxRequestConfig;
import com.dropbox.core.android.Auth;
import com.dropbox.core.http.OkHttp3Requestor;
import com.dropbox.core.v2.DbxClientV2;
import com.dropbox.core.v2.users.FullAccount;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.gallavio.android.AppInitializer;
import com.gallavio.android.activities.view.TweakedWebViewClient;
import com.gallavio.client.configuration.Configuration;
import com.gallavio.client.controller.Controller;
import com.gallavio.client.controller.ServiceAuthenticatorScreenController;
import com.gallavio.client.localization.Localization;
import com.gallavio.client.services.ExternalServiceHandler;
import com.gallavio.client.services.ExternalServices;
import com.gallavio.client.services.Service;
import com.gallavio.client.services.ServicesUtils;
import com.gallavio.client.ui.DisplayManager;
import com.gallavio.client.ui.ServiceAuthenticatorScreen;
import com.gallavio.concurrent.TaskExecutor;
import com.gallavio.platform.AndroidDialogManager;
import com.gallavio.platform.font.FontUtils;
import com.gallavio.sapisync.SapiSyncHandler;
import com.gallavio.util.Log;
import com.gallavio.util.StringUtil;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.SignInButton;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class AndroidServiceAuthenticatorScreen extends ScreenBasicFragmentActivity
                                     implements   ServiceAuthenticatorScreen {

    /**
     * Tag for this activity's log lines; the web view client declares its own tag.
     */
    private static final String TAG_LOG = "AndroidServiceAuthenticatorScreen";
    /**
     * Key for dropboxAuthenticationInProgress in the saved-state bundle, so a recreated activity
     * knows the native Dropbox flow was already started.
     */
    private static final String DROPBOX_AUTH_IN_PROGRESS = "dropbox_auth_in_progress";

    /**
     * Keys read from the extras of the Facebook request-code result and written as JSON field
     * names by the Dropbox and Gmail update tasks; SERVICENAME also keys the service name in saved
     * state.
     */
    public static final String SERVICENAME = "servicename";
    public static final String ACCOUNTNAME = "accountname";
    public static final String TOKEN = "token";
    public static final String SUCCESS = "success";
    public static final String USERCANCELED = "usercanceled";
    public static final String EXPIRATION = "expirationtime";

    /**
     * Request codes compared in onActivityResult to choose how a returned intent is parsed.
     */
    private static final int RC_FACEBOOK_SIGN_IN = 9001;
    private static final int RC_GMAIL_SIGN_IN = 9002;

    /**
     * Static, so every instance shares it and it outlives recreation of the activity; -1 means no
     * progress dialog is showing, any other value is the id returned by
     * DisplayManager.showProgressDialog.
     */
    private static int pDialogId = -1;
    private WebView webView;

    private Controller controller;
    private Localization localization;
    private DisplayManager displayManager;
    private Configuration configuration;
    private ServiceAuthenticatorScreenController screenController;
    private AuthWebViewClient webViewClient;
    /**
     * True only between the start of the native Dropbox flow and the next onResume, which clears
     * it instead of checking for a token.
     */
    private boolean dropboxAuthenticationInProgress = false;

    /**
     * Set only by the native Facebook flow; while it is null, onActivityResult forwards nothing to
     * the Facebook SDK.
     */
    private CallbackManager callbackManager;

    /**
     * Set in onCreate from the intent extra, replaced from saved state in onRestoreInstanceState,
     * and read by every flow and by onBackPressed.
     */
    private Service service = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Log.isLoggable(Log.TRACE)) {
            Log.trace(TAG_LOG, "onCreate");
        }

        // Get the controller and the localization
        supportRequestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        // All shared collaborators come from the application's single controller.
        controller = AppInitializer.i(this).getController();
        configuration = controller.getConfiguration();
        localization = controller.getLocalization();
        displayManager = controller.getDisplayManager();
        setContentView(R.layout.actserviceauthenticator);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        webView = findViewById(R.id.serviceauthenticator_weburl);
        // Settings for the web view
        WebSettings webSetting = webView.getSettings();
        // Login pages need JavaScript; form data is not saved, so entered credentials are not
        // offered again later.
        webSetting.setJavaScriptEnabled(true);
        webSetting.setSaveFormData(false);
        // Disable pop-up windows
        webSetting.setJavaScriptCanOpenWindowsAutomatically(false);
        webSetting.setSupportMultipleWindows(false);
        // Enable DOM storage
        webSetting.setDomStorageEnabled(true);
        // Draws the web view with software rendering instead of a hardware layer.
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        ExternalServices externalServices = controller.getExternalServices();

        Intent intent = getIntent();
        // The caller names the service in this extra; the lookup result is dereferenced without a
        // null check in startAuthentication and onResume.
        String serviceName = intent.getStringExtra("SERVICE_NAME_PARAM");
        service = externalServices.getService(serviceName);
        // The controller doubles as the WebAuthenticationListener passed to the web view client
        // and every update task.
        screenController = new ServiceAuthenticatorScreenController(this, service, externalServices, displayManager, localization);

        // A recreated screen starts again all but the native Dropbox flow: the Dropbox app is
        // already open and onResume reads its token, while a new web view or dialog starts empty
        if (savedInstanceState == null || !"dropbox".equals(service.getServiceName())
                || StringUtil.isNullOrEmpty(getString(R.string.db_app_key))) {
            startAuthentication();
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // If the activity is being destroyed and recreated we have to restore the service value
        String serviceName = savedInstanceState.getString(SERVICENAME);
        if(serviceName != null) {
            service = ServicesUtils.getService(serviceName, Controller.getInstance());
        }
        dropboxAuthenticationInProgress = savedInstanceState.getBoolean(DROPBOX_AUTH_IN_PROGRESS);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saved before super so the flag and service name survive recreation, for example after a
        // rotation during the Dropbox round trip.
        outState.putBoolean(DROPBOX_AUTH_IN_PROGRESS, dropboxAuthenticationInProgress);
        if(service != null) {
            outState.putString(SERVICENAME, service.getServiceName());
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public Controller.ScreenID getScreenId() {
        return Controller.ScreenID.SERVICE_AUTHENTICATOR_SCREEN_ID;
    }

    @Override
    public void onDestroy() {
        // The web view is destroyed before the activity, and its field is cleared so queued
        // loadUrl runnables skip it.
        destroyWebView();
        super.onDestroy();
    }

    /**
     * Safe to call more than once: after the first call the null check makes it a no-op.
     */
    private void destroyWebView() {
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
    }

    /**
     * Chooses a flow by service name. Facebook goes native only with a non-null API key, so
     * "facebook" with a null key takes the web flow. Dropbox and Gmail always enter their native
     * methods, which fall back to the web flow themselves when their key is empty.
     */
    public void startAuthentication() {
        if(Log.isLoggable(Log.DEBUG)) {
            Log.debug(TAG_LOG,"Starting authentication for: " + service.getServiceName());
        }
        if("facebook".equals(service.getServiceName()) && service.getApikey() != null) {
            performNativeFacebookAuth();
        } else if("dropbox".equals(service.getServiceName())) {
            performNativeDropboxAuth();
        } else if("gmail".equals(service.getServiceName())) {
            performNativeGmailAuth(service);
        } else {
            performWebAuthorization();
        }
    }

    private void performNativeFacebookAuth() {
        // A new CallbackManager is made on each run; onActivityResult forwards the SDK's result to
        // it, and that reaches the callback registered below.
        callbackManager = CallbackManager.Factory.create();
        // Read permissions asked of the user for photos and videos.
        List<String> permissions = Arrays.asList("user_photos", "user_videos");

        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        // The access token alone does not carry a display name, so a Graph "me"
                        // request fetches it before the credential is sent.
                        performUsernameRequestAndHandle(loginResult.getAccessToken());
                    }

                    private void performUsernameRequestAndHandle(final AccessToken accessToken) {
                        GraphRequest request = GraphRequest.newMeRequest(
                                accessToken,
                                new GraphRequest.GraphJSONObjectCallback() {
                                    @Override
                                    public void onCompleted(JSONObject object, GraphResponse response) {
                                        String fbDisplayName = computeFacebookDisplayName(object);
                                        FacebookUpdateServiceAuthorization updateTask
                                                = new FacebookUpdateServiceAuthorization(
                                                    screenController);
                                        // Argument order must match params[0..3] in
                                        // FacebookUpdateServiceAuthorization: token, display name,
                                        // expiry in epoch milliseconds, service name.
                                        updateTask.execute(
                                                accessToken.getToken(),
                                                fbDisplayName,
                                                String.valueOf(accessToken.getExpires().getTime()),
                                                "facebook");
                                    }
                                });
                        Bundle parameters = new Bundle();
                        // Only id and name are requested; computeFacebookDisplayName reads just
                        // "name".
                        parameters.putString("fields", "id,name");
                        request.setParameters(parameters);
                        request.executeAsync();
                    }

                    // Starts from the configured username and keeps it if "name" cannot be read; a
                    // null object also ends in the catch, since calling getString on it throws.
                    private String computeFacebookDisplayName(JSONObject object) {
                        Controller controller = Controller.getInstance();
                        Configuration configuration = controller.getConfiguration();
                        String fbDisplayName = configuration.getUsername();
                        try {
                            fbDisplayName = object.getString("name");
                        } catch (Exception e) {
                            Log.error(TAG_LOG, "Failed json parsing in facebook login");
                        }
                        return fbDisplayName;
                    }

                    @Override
                    public void onCancel() {
                        // Cancelling closes the screen without reporting an auth error.
                        AndroidServiceAuthenticatorScreen.this.finish();
                    }

                    @Override
                    public void onError(FacebookException error) {
                        if(screenController != null) {
                            screenController.onAuthError();
                        }
                    }
                });
        // Opens the Facebook login; its result returns through onActivityResult and the callback
        // manager.
        LoginManager.getInstance().logInWithReadPermissions(this, permissions);
    }

    private void performNativeDropboxAuth() {
        if(Log.isLoggable(Log.INFO)) {
            Log.info(TAG_LOG,"Performing native Dropbox authorization");
        }
        // The same app key check in onCreate decides whether a recreated screen restarts
        // authentication.
        String appKey = getString(R.string.db_app_key);
        // Issue the authentication request
        if(StringUtil.isNotNullNorEmpty(appKey)) {
            // Set before the Dropbox app opens, so the onResume that follows right away only
            // clears the flag.
            dropboxAuthenticationInProgress = true;
            Auth.startOAuth2Authentication(this, appKey);
        } else {
            if(Log.isLoggable(Log.INFO)) {
                Log.info(TAG_LOG,"Cannot find app key/secret pair. Performing web authorization");
            }
            performWebAuthorization();
        }
    }

    private void performNativeGmailAuth(Service service) {
        if(Log.isLoggable(Log.INFO)) {
            Log.info(TAG_LOG,"Performing native gmail authorization");
        }
        final String apiKey = service.getApikey();
        // An empty or null key sends Gmail to the web flow instead of showing the sign-in dialog.
        if(StringUtil.isNotNullNorEmpty(apiKey)) {
            String dialogTitle = localization.getLanguage("service_authenticatorgmail_title");
            String dialogText = localization.getLanguage("service_authenticatorgmail_text");
            // Fills the app name into the dialog text's ${APP_NAME} placeholder.
            dialogText = StringUtil.replaceAll(dialogText, "${APP_NAME}", localization.getLanguage("app_name"));

            View dialogView = getLayoutInflater().inflate(R.layout.actserviceauthenticatorgmail, null);

            TextView dialogTextView = dialogView.findViewById(R.id.service_authenticatorGmail_text);
            dialogTextView.setText(dialogText);

            SignInButton signInButton = dialogView.findViewById(R.id.service_authenticatorGmail_button);
            signInButton.setSize(SignInButton.SIZE_WIDE);

            // The callback given to the dialog manager reports an auth error to the screen
            // controller.
            final AlertDialog signInDialog = new AndroidDialogManager().showAlertDialog(this, dialogTitle, dialogView, () -> {
                // Notify the screen controller
                if(screenController != null) {
                    screenController.onAuthError();
                }
            });

            signInButton.setOnClickListener(v -> {
                // The sign-in activity's result comes back with RC_GMAIL_SIGN_IN, and the dialog
                // is dismissed as the sign-in starts.
                Intent signInIntent = GmailSignInUtils.createSignInIntent(apiKey, getApplicationContext(), AndroidServiceAuthenticatorScreen.this);
                startActivityForResult(signInIntent, RC_GMAIL_SIGN_IN);
                signInDialog.dismiss();
            });
        } else {
            if(Log.isLoggable(Log.INFO)) {
                Log.info(TAG_LOG,"Cannot find apiKey. Performing web authorization");
            }
            performWebAuthorization();
        }
    }

    /**
     * The first onResume comes right after onCreate has started the Dropbox flow and set the flag.
     * That pass only clears the flag. The next onResume, after returning from the Dropbox app,
     * checks for a token: with a token it sends the credential, without one it closes the screen.
     * Without an app key Dropbox goes through the web flow, whose pages tell the outcome instead.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // A non-null webViewClient means Dropbox fell back to the web flow, so the token check is
        // skipped.
        if("dropbox".equals(service.getServiceName()) && webViewClient == null) {
            if(dropboxAuthenticationInProgress) {
                dropboxAuthenticationInProgress = false;
            } else {
                // Only send the dropbox credential if we are not authenticating already
                if (Auth.getOAuth2Token() != null) {
                    DropboxUpdateServiceAuthorization updateTask =
                            new DropboxUpdateServiceAuthorization(screenController);
                    // The token from the Dropbox app is sent on a background task that shows a
                    // progress dialog.
                    updateTask.execute();
                } else {
                    displayManager.hideScreen(this);
                }
            }
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Applies the custom font once the toolbar set up in onCreate exists.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        FontUtils.setToolbarCustomFont(toolbar, this);
    }

    private void performWebAuthorization() {

        if(Log.isLoggable(Log.INFO)) {
            Log.info(TAG_LOG,"Performing web authorization for: " + service.getServiceName());
        }
        // Get the authentication url from the service
        String authUrl = service.getAuthUrl();

        // The cookie sync manager is created before CookieManager is used, and all cookies are
        // removed so the web login starts without an earlier session; AuthThead then sets a fresh
        // one.
        CookieSyncManager.createInstance(getApplicationContext());
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
        // Create the webViewClient and start the authentication process
        webViewClient = new AuthWebViewClient(screenController, authUrl, controller.getCustomization().isSslCertificateSkipped());
        webView.setWebViewClient(webViewClient);

        // Login and cookie setup make network calls, so they run on a separate thread, which then
        // loads the URL.
        AuthThead authThead = new AuthThead(webViewClient.getAuthUrl());
        authThead.start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to the Facebook callback manager first, whatever its request code,
        // whenever a Facebook login was started.
        if(callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
        try {
            // A cancelled result of any request code reports an auth error and returns early; the
            // finally block still calls super.
            if(resultCode == RESULT_CANCELED) {
                if(screenController != null) {
                    screenController.onAuthError();
                }
                return;
            }
            // Expects extras SUCCESS, USERCANCELED, TOKEN, EXPIRATION, SERVICENAME and optionally
            // ACCOUNTNAME. For example SUCCESS true with USERCANCELED absent sends the token;
            // SUCCESS false with USERCANCELED true finishes the screen; SUCCESS false with
            // USERCANCELED false falls back to the web flow.
            if(requestCode == RC_FACEBOOK_SIGN_IN) {
                if (data != null && data.getExtras() != null) {
                    boolean userCanceled = false;
                    if (data.getExtras().containsKey(USERCANCELED)) {
                        userCanceled = data.getExtras().getBoolean(USERCANCELED, false);
                    }
                    if (data.getExtras().getBoolean(SUCCESS, false) && !userCanceled) {
                        if (Log.isLoggable(Log.DEBUG)) {
                            Log.debug(TAG_LOG,"Success, starting upload task: " + data.getExtras().getString(SERVICENAME));
                        }
                        // Get the name of the account. This info should be contained in the returned intent.
                        // If not we use the username from the configuration
                        String accountName;
                        if (data.getExtras().containsKey(ACCOUNTNAME)
                                && data.getExtras().getString(ACCOUNTNAME) != null) {
                            accountName = data.getExtras().getString(ACCOUNTNAME);
                        } else {
                            // Without an account name in the result, the configured username is
                            // sent instead.
                            accountName = AppInitializer.i(getApplicationContext()).getController().getConfiguration().getUsername();
                        }
                        FacebookUpdateServiceAuthorization updateTask = new FacebookUpdateServiceAuthorization(screenController);
                        // EXPIRATION must hold a decimal number of milliseconds; a missing or
                        // non-numeric value makes Long.valueOf throw in the task, which reports an
                        // auth error.
                        updateTask.execute(data.getExtras().getString(TOKEN), accountName
                                , data.getExtras().getString(EXPIRATION), data.getExtras().getString(SERVICENAME));
                    } else {
                        if (userCanceled) {
                            if (Log.isLoggable(Log.DEBUG)) {
                                Log.debug(TAG_LOG, "User canceled authorization");
                            }
                            this.finish();
                        } else {
                            if (Log.isLoggable(Log.DEBUG)) {
                                Log.debug(TAG_LOG, "Failure on native authorization reverting to web auth");
                            }
                            performWebAuthorization();
                        }
                    }
                } else {
                    if (screenController != null) {
                        screenController.onAuthError();
                    }
                }
            } else if(requestCode == RC_GMAIL_SIGN_IN) {
                // Google's API turns the returned intent into a result; a missing account is
                // treated as an auth error.
                GoogleSignInResult signInResult = com.google.android.gms.auth.api.Auth.GoogleSignInApi.getSignInResultFromIntent(data);
                if(signInResult != null && signInResult.getSignInAccount() != null) {
                    GmailUpdateServiceAuthorization updateTask = new GmailUpdateServiceAuthorization(signInResult.getSignInAccount(), screenController);
                    updateTask.execute();
                } else {
                    if(screenController != null) {
                        screenController.onAuthError();
                    }
                }
            }
        } finally {
            // In finally, so super runs on the early cancel return and when an exception escapes.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Ends the web flow by watching page URLs: a URL containing "landing_success" or
     * "landing_error" reports to the listener and tears down the web view.
     */
    private class AuthWebViewClient extends TweakedWebViewClient {

        private final String TAG_LOG = AuthWebViewClient.class.getSimpleName();
        private WebAuthenticationListener listener;
        private String authUrl;

        public AuthWebViewClient(WebAuthenticationListener listener, String authUrl, boolean skipSslCertificates) {
            super(skipSslCertificates);
            this.listener = listener;
            this.authUrl = authUrl;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            if (Log.isLoggable(Log.TRACE)) {
                Log.trace(TAG_LOG, "onReceivedError: " + errorCode + " " + description);
            }
            if(listener != null) {
                listener.onAuthError();
            }
        }

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap favicon) {
            super.onPageStarted(webView, url, favicon);

            if (Log.isLoggable(Log.TRACE)) {
                Log.trace(TAG_LOG, "onPageStarted: " + url);
            }
            // A plain substring test, so the marker matches anywhere in the URL, query string
            // included.
            if(url.contains("landing_success")) {
                // Success
                if(listener != null) {
                    listener.onAuthComplete();
                }
                // Loading stops first, then the activity's web view is destroyed and its field
                // cleared.
                webView.stopLoading();
                destroyWebView();
            } else if(url.contains("landing_error")) {
                // Error
                if(Log.isLoggable(Log.DEBUG)) {
                    Log.debug(TAG_LOG,"Authentication failed!");
                }
                if(listener != null) {
                    listener.onAuthError();
                }
                webView.stopLoading();
                destroyWebView();
            }
            // Runs after the landing checks too; the pDialogId guard keeps it to one dialog.
            showProgressDialog();
        }

        @Override
        public void onPageFinished (WebView webView, String url) {
            super.onPageFinished(webView, url);
            if (Log.isLoggable(Log.TRACE)) {
                Log.trace(TAG_LOG, "onPageFinished: " + url);
            }
            // Each finished page hides the dialog its start opened.
            hideProgressDialog();
        }

        public String getAuthUrl() {
            return authUrl;
        }

    }

    /**
     * Runs the server login off the main thread, stores the session as a cookie for the sync host,
     * then loads the auth URL so the page opens with that session.
     */
    private class AuthThead extends Thread {

        private String authUrl;

        public AuthThead(String authUrl) {
            this.authUrl = authUrl;
        }

        @Override
        public void run() {
            showProgressDialog();

            // Prepare the cookie update
            SapiSyncHandler syncHandler = new SapiSyncHandler(configuration);
            try {
                // Authenticate and get the jsessionid
                syncHandler.login();
                String jsessionId = syncHandler.getLastUsedJSessionId();
                if(jsessionId == null) {
                    // Try to log out and log in again
                    syncHandler.logout();
                    syncHandler.login();
                    jsessionId = syncHandler.getLastUsedJSessionId();
                }
                // Get the address from the syncUrl
                String syncUrl = configuration.getSyncUrl();
                String protocol = StringUtil.getProtocolFromUrl(syncUrl);
                // The cookie is set for the host of the sync URL, the server the session belongs
                // to.
                String addressUrl = StringUtil.extractAddressFromUrl(syncUrl, protocol);
                StringBuffer cookie = new StringBuffer();
                // Holds only the session id, in the form JSESSIONID=<id>.
                cookie.append("JSESSIONID=").append(jsessionId);
                if (Log.isLoggable(Log.DEBUG)) {
                    Log.debug(TAG_LOG, "Updating cookie for host: " + addressUrl);
                }
                CookieManager.getInstance().setCookie(addressUrl, cookie.toString());
            } catch (Exception e) {
                // A failure here is only logged; the auth URL still loads below, without the
                // session cookie.
                Log.error(TAG_LOG, "Failed to update cookie", e);
            }

            // Goes through loadUrl, which posts to the UI thread because this runs on a background
            // thread.
            loadUrl(authUrl);
        }
    }

    /**
     * Reads the Dropbox token stored by the Dropbox SDK, looks up the account's display name,
     * sends both to the server, and reports the outcome to the listener on the UI thread.
     */
    class DropboxUpdateServiceAuthorization extends AsyncTask<Void, Void, Throwable> {

        private final ExternalServiceHandler handler;
        private final WebAuthenticationListener listener;

        public DropboxUpdateServiceAuthorization(WebAuthenticationListener listener) {
            this.listener = listener;
            handler = new ExternalServiceHandler(controller, new TaskExecutor(),
                    -1, 7);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog();
        }

        @Override
        protected Throwable doInBackground(Void... unused) {
            try {
                // Create a DbxClientV2, which is what you use to make API calls.
                DbxRequestConfig dbxConfig = DbxRequestConfig.newBuilder(configuration.getUserAgent())
                        .withHttpRequestor(new OkHttp3Requestor(OkHttp3Requestor.defaultOkHttpClient()))
                        .build();
                DbxClientV2 client = new DbxClientV2(dbxConfig, Auth.getOAuth2Token());
                // Retrieve the user's account info.
                String token = Auth.getOAuth2Token();
                // A network call, allowed here because doInBackground runs off the main thread.
                FullAccount dropboxAccount = client.users().getCurrentAccount();
                String accountName = dropboxAccount.getName().getDisplayName();
                com.gallavio.org.json.me.JSONObject jo = new com.gallavio.org.json.me.JSONObject();
                jo.put(TOKEN, token);
                jo.put(ACCOUNTNAME, accountName);
                // Field names come from the TOKEN, ACCOUNTNAME and SERVICENAME constants, with the
                // service name fixed to "dropbox".
                jo.put(SERVICENAME, "dropbox");
                handler.updateServiceToken(jo);
            } catch (Throwable t) {
                Log.error(TAG_LOG,"An error occurred when trying to send authentication data", t);
                // The error is returned rather than thrown, so onPostExecute on the UI thread
                // chooses between complete and error.
                return t;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Throwable error) {
            // The dialog opened in onPreExecute is closed before the listener is told; the
            // Facebook and Gmail tasks show no dialog.
            hideProgressDialog();
            if(listener != null) {
                if(error == null) {
                    listener.onAuthComplete();
                } else {
                    listener.onAuthError();
                }
            }
        }
    }

    /**
     * Sends a Facebook token given as four string parameters in the order token, account name,
     * expiry millis, service name, and reports the outcome to the listener.
     */
    class FacebookUpdateServiceAuthorization extends AsyncTask<String, Void, Exception> {

        private ExternalServiceHandler handler = null;
        private WebAuthenticationListener listener = null;

        public FacebookUpdateServiceAuthorization(WebAuthenticationListener listener) {
            this.listener = listener;
            handler = new ExternalServiceHandler(controller, new TaskExecutor(),
                    -1, 7);
        }

        @Override
        protected Exception doInBackground(String... params) {
            // Keys are literals; "expiretime" differs from the EXPIRATION constant, which names an
            // intent extra, not this field.
            com.gallavio.org.json.me.JSONObject jo = new com.gallavio.org.json.me.JSONObject();
            try {
                jo.put("token", params[0]);
                jo.put("accountname", params[1]);
                // A null or non-numeric expiry throws NumberFormatException, caught below and
                // reported as an auth error.
                jo.put("expiretime", Long.valueOf(params[2]));
                jo.put("servicename", params[3]);
                handler.updateServiceToken(jo);
            } catch (Exception e) {
                Log.error(TAG_LOG,"An error occurred when trying to send authentication data", e);
                return e;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Exception ds) {
            if(listener != null) {
                if(ds == null) {
                    listener.onAuthComplete();
                } else {
                    listener.onAuthError();
                }
            }
        }
    }

    /**
     * Sends the Google account's server auth code and display name for the "gmail" service, then
     * reports the outcome to the listener.
     */
    class GmailUpdateServiceAuthorization extends AsyncTask<Void, Void, Throwable> {

        private final GoogleSignInAccount googleSignInAccount;
        private final ExternalServiceHandler handler;
        private final WebAuthenticationListener listener;

        public GmailUpdateServiceAuthorization(GoogleSignInAccount googleSignInAccount, WebAuthenticationListener listener) {
            this.googleSignInAccount = googleSignInAccount;
            this.listener = listener;
            this.handler = new ExternalServiceHandler(controller, new TaskExecutor(),
                    -1, 7);
        }

        @Override
        protected Throwable doInBackground(Void... unused) {
            try {

                // The server auth code, not an access token, goes to the server in the token
                // field.
                String token = googleSignInAccount.getServerAuthCode();
                String accountName = googleSignInAccount.getDisplayName();
                com.gallavio.org.json.me.JSONObject jo = new com.gallavio.org.json.me.JSONObject();
                jo.put(TOKEN, token);
                jo.put(ACCOUNTNAME, accountName);
                jo.put(SERVICENAME, "gmail");
                handler.updateServiceToken(jo);
            } catch (Throwable t) {
                Log.error(TAG_LOG,"An error occurred when trying to send authentication data", t);
                return t;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Throwable error) {
            if(listener != null) {
                if(error == null) {
                    listener.onAuthComplete();
                } else {
                    listener.onAuthError();
                }
            }
        }
    }

    /**
     * This method load the url passed into the WebView
     * @param url the url to load
     */
    private void loadUrl(final String url){
        // WebView must be used on the UI thread; the null check skips the load when the view was
        // already destroyed.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(webView != null) {
                    webView.loadUrl(url);
                }
            }
        });
    }

    // Implementation of ServiceAuthenticatorScreen

    @Override
    public void setAuthResultAndClose(boolean success) {
        // Sets the result code for the caller before the display manager hides the screen.
        setResult(success?RESULT_OK:RESULT_CANCELED);
        displayManager.hideScreen(this);
    }

    private void showProgressDialog() {
        // Shows at most one dialog at a time; since the id is static, a dialog opened by another
        // instance also blocks this one.
        if (pDialogId == -1) {
            String message = localization.getLanguage("message_please_wait");
            // Cancelling the dialog closes this screen.
            pDialogId = displayManager.showProgressDialog(this, message, new Runnable() {
                @Override
                public void run() {
                    // Close the screen when the dialog is cancelled
                    displayManager.hideScreen(AndroidServiceAuthenticatorScreen.this);
                }
            });
        }
    }

    private void hideProgressDialog() {
        if (pDialogId != -1) {
            // Resetting to -1 lets the next showProgressDialog open a new dialog.
            displayManager.dismissProgressDialog((Activity) this, pDialogId);
            pDialogId = -1;
        }
    }

    @Override
    public void onBackPressed() {
        // Back is handled by super first; the cancellation message is shown afterwards.
        super.onBackPressed();

        if(service == null) {
            // Without a service there is nothing to report
            return;
        }

        String serviceDisplayName = service.getDisplayName();
        String message = localization.getLanguage("connection_external_service_cancelled");
        // Fills the service's display name into the ${SERVICE} placeholder of the localized
        // message.
        message = StringUtil.replaceAll(message, "${SERVICE}", serviceDisplayName);
        displayManager.showMessage(this, message);
    }

    @Override
    public Activity getUiScreen() {
        // The activity is its own UI screen for the controller.
        return this;
    }
}
