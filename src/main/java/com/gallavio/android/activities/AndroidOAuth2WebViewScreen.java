/*
 * Hosts an OAuth2 login flow in a WebView inside an account-authenticator activity and leaves the
 * flow's decisions to an AndroidOAuth2ScreenController built with this activity. onCreate wires
 * the controller, display manager and layout, configures the WebView, then asks the screen
 * controller to initialise and to act on forced-logout or user-disabled flags. Through the
 * OAuth2WebViewScreen methods, the web view is started on a URL, shown or hidden, cleared, and
 * left on login success. The inner web client sends each finished page to the screen controller
 * and turns main-frame load errors into a retry dialog. A static dialog id and two flags make
 * progress-dialog requests wait until fragments have resumed.
 */
package com.gallavio.android.activities;

import android.accounts.Account;
import android.accounts.ActionBarAccountAuthenticatorActivity;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import be.basecompany.basecloud.R;

import com.gallavio.android.AndroidAccountManager;
import com.gallavio.android.AndroidUtils;
import com.gallavio.android.AppInitializer;
import com.gallavio.android.activities.view.TweakedWebViewClient;
import com.gallavio.android.controller.AndroidOAuth2ScreenController;
import com.gallavio.client.controller.Controller;
import com.gallavio.client.controller.OAuth2ScreenController;
import com.gallavio.client.localization.Localization;
import com.gallavio.client.ui.OAuth2WebViewScreen;
import com.gallavio.platform.PlatformFactory;
import com.gallavio.platform.font.FontUtils;
import com.gallavio.platform.net.AndroidNetworkStatus;
import com.gallavio.ui.CompositionRoot;
import com.gallavio.util.Log;

public class AndroidOAuth2WebViewScreen extends ActionBarAccountAuthenticatorActivity
        implements OAuth2WebViewScreen {

    /**
     * Tag for trace logging; the inner web client declares its own field of the same name, which
     * hides this one inside it.
     */
    private static final String TAG_LOG = "AndroidOAuth2WebViewScreen";

    private Controller controller;
    private OAuth2ScreenController screenController;
    private AndroidDisplayManager displayManager;
    private Localization localization;

    // Progress dialog
    private static int pDialogId = -1;

    // WebView
    private WebView webView;
    /**
     * URL of the most recent page start, read by the web client so the page after the logged-out
     * URL starts with an empty cache and history.
     */
    private String lastUrl;
    private OAuth2WebViewClient oauth2WebViewClient;
    private OAuth2WebChromeClient oauth2WebChromeClient;

    // Progress bar
    private ProgressBar loadingProgressBar;

    /**
     * True only between onResumeFragments and the next onSaveInstanceState, so showProgressDialog
     * defers instead of showing while the activity's state is saved.
     */
    private boolean onResumeFragmentsWasCalled = false;

    /**
     * Set when a progress dialog is requested before fragments resume, and consumed once by
     * onResumeFragments.
     */
    private boolean isPendingDialogToShow = false;

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        if (Log.isLoggable(Log.TRACE)) {
            Log.trace(TAG_LOG, "onCreate");
        }

        // Window features must be requested before setContentView, so this stays ahead of the
        // layout call.
        supportRequestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);

        controller = AppInitializer.getInstance(this).getController();

        displayManager = (AndroidDisplayManager) controller.getDisplayManager();
        localization = controller.getLocalization();

        // Only one native account is supported: if one exists and no credentials check is pending,
        // a toast explains this and the screen is hidden, but setup below still runs.
        Account account = AndroidAccountManager.getNativeAccount(this);
        if(account != null && !controller.getConfiguration().isCredentialsCheckPending()) {
            String message1 = getString(R.string.alert_one_account_supported_1);
            String message2 = getString(R.string.alert_one_account_supported_2);

            Toast.makeText(this, message1 + " " + getString(R.string.account_label) + " " + message2, Toast.LENGTH_LONG).show();
            displayManager.hideScreen(this);
        }

        // Set main content view
        setContentView(R.layout.actoauth2);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Progress bar
        loadingProgressBar = findViewById(R.id.oauth2_progressbar_Horizontal);

        // WebView
        webView = findViewById(R.id.oauth2_webview);
        // Settings are applied here, before the screen controller exists and before any URL is
        // loaded.
        configureWebview(webView);

        screenController = new AndroidOAuth2ScreenController(this, controller, getApplicationContext());

        // The flag is still false during onCreate, so this call only marks the dialog as pending;
        // onResumeFragments shows it.
        showProgressDialog();

        // True on a fresh launch and false when the activity is recreated from saved state,
        // letting the controller tell the two apart.
        boolean init = savedInstanceState == null;
        screenController.initScreen(init);

        // The two flags are checked independently, so a session carrying both the 401 and the 403
        // marker runs both checks in turn.
        if (controller.getConfiguration().getOauth2ForcedToLogout()) {

            if (Log.isLoggable(Log.TRACE)) {
                Log.trace(TAG_LOG, "Last session encounter an HTTP 401 ERROR, invalid credentials. "
                        + "Forced logout and warning message shown to user.");
            }
            screenController.checkForceLogout();
        }

        if (controller.getConfiguration().getUserDisabledDialog()) {

            if (Log.isLoggable(Log.TRACE)) {
                Log.trace(TAG_LOG, "Last session encounter an HTTP 403 ERROR, user disabled. "
                        + "Forced logout and dialog shown to user.");
            }
            screenController.checkUserDisabled();
        }
    }

    /**
     * JavaScript and DOM storage are on for the login pages, while caching, saved passwords and
     * saved form data are off, and rendering uses a software layer.
     */
    private void configureWebview(WebView webView) {

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);

        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        // On tablets, replace the user agent with a mobile one
        if (getResources().getBoolean(R.bool.isTablet)) {
            // Only the tablet layout resource triggers this, swapping in a mobile user agent
            // derived from the existing one.
            String existingUserAgent = webView.getSettings().getUserAgentString();
            String modUserAgent = AndroidUtils.createMobileUserAgent(existingUserAgent);
            webView.getSettings().setUserAgentString(modUserAgent);
        }

        webSettings.setSupportMultipleWindows(true);
        webSettings.setSavePassword(false);
        webSettings.setSaveFormData(false);
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    protected void onResume() {

        super.onResume();
        // These registrations are undone in onPause, keeping the display manager's activity stacks
        // matched to the resumed state.
        displayManager.addActivityOnStack(this);
        displayManager.addVisibleActivityOnStack(this);
    }

    @Override
    protected void onResumeFragments() {

        super.onResumeFragments();
        this.onResumeFragmentsWasCalled = true;
        if(isPendingDialogToShow) {
            showProgressDialog();
            isPendingDialogToShow = false;
        }
    }

    @Override
    protected void onPause() {

        super.onPause();
        displayManager.removeActivityFromStack(this);
        displayManager.removeVisibleActivityFromStack(this);
    }

    /**
     * Override the function to show dialogs inside the android activity.
     */
    @Override
    protected Dialog onCreateDialog(int id) {

        // The display manager gets the first chance to build the dialog; ids it returns null for,
        // or any id while it is unset, fall through to the framework.
        Dialog d = null;
        if (displayManager != null) {
            d = displayManager.createDialog(id);
        }

        if (d == null) {
            // This is a dialog that we don't know how to handle
            d = super.onCreateDialog(id);
        }
        return d;
    }

    @Override
    public void startOAuth2WebView(final String url, boolean resetCache) {

        // Remove all cookies before starting
        CookieSyncManager.createInstance(this.getApplicationContext());
        // Every start begins with an empty cookie store; the CookieSyncManager instance is created
        // first, as older Android releases require before using CookieManager.
        CookieManager.getInstance().removeAllCookie();

        // Fresh clients per start, so receivedError starts false and the resetCache choice reaches
        // the base client.
        oauth2WebViewClient = new OAuth2WebViewClient(resetCache);
        oauth2WebChromeClient = new OAuth2WebChromeClient();

        // runOnUiThread runs at once when already on the main thread, while post always queues, so
        // the clients are in place before loadUrl runs.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webView.setWebViewClient(oauth2WebViewClient);
                webView.setWebChromeClient(oauth2WebChromeClient);
            }
        });

        //Starts the OAuth Protocol
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(url);
            }
        });
    }

    @Override
    public Controller.ScreenID getScreenId() {
        return Controller.ScreenID.OAUTH2_WEBVIEW_SCREEN_ID;
    }

    @Override
    public void onDestroy() {
        // Destroying the WebView and nulling the field makes the null-checked clearing helpers
        // harmless after this point.
        destroyWebView();
        super.onDestroy();
    }

    private void destroyWebView() {
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle bundle) {

        // Cleared before saving, so dialog requests between now and the next onResumeFragments
        // wait as pending instead of showing.
        onResumeFragmentsWasCalled = false;
        super.onSaveInstanceState(bundle);
        if (Log.isLoggable(Log.TRACE)) {
            Log.trace(TAG_LOG, "onSaveInstanceState");
        }
        // The WebView's history and state go into the same bundle and are read back in
        // onRestoreInstanceState.
        webView.saveState(bundle);
    }

    @Override
    protected void onRestoreInstanceState(Bundle bundle) {

        super.onRestoreInstanceState(bundle);
        if (Log.isLoggable(Log.TRACE)) {
            Log.trace(TAG_LOG, "onRestoreInstanceState");
        }
        webView.restoreState(bundle);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {

        super.onPostCreate(savedInstanceState);
        // The toolbar font is applied here, after the toolbar has been set as the action bar in
        // onCreate.
        Toolbar toolbar = findViewById(R.id.toolbar);
        FontUtils.setToolbarCustomFont(toolbar, this);
    }

    @Override
    public void showProgressDialog() {

        // A value of -1 means no dialog is open; because the id is static, an id left by another
        // instance also blocks a new dialog until hideProgressDialog resets it.
        if( onResumeFragmentsWasCalled ) {
            if (pDialogId == -1) {
                String text = localization.getLanguage("message_please_wait");
                pDialogId = displayManager.showProgressDialog((Activity) this, text);
            }
        } else {
            isPendingDialogToShow = true;
        }
    }

    @Override
    public void hideProgressDialog() {

        // Dismissing resets the id to -1 so the next showProgressDialog can open a new dialog.
        if (pDialogId != -1) {
            displayManager.dismissProgressDialog((Activity) this, pDialogId);
            pDialogId = -1;
        }
    }

    @Override
    public void onLoginSuccessful() {
        // The next screen comes from the startup flow keyed on this screen's id; finish removes
        // this screen from the back stack.
        Intent nextScreenIntent = CompositionRoot.getStartupFlowIntentSupplier(false, getApplicationContext())
                .getIntentForNextScreen(getScreenId(), this);
        CompositionRoot.getNavigationManager().startActivity(this, nextScreenIntent);
        finish();
    }

    @Override
    public void setWebViewVisibility(boolean visible) {
        if (visible) {
            webView.setVisibility(View.VISIBLE);
        } else {
            webView.setVisibility(View.GONE);
        }
    }

    @Override
    public void clearWebViewContent() {

        clearWebViewCache();
        clearWebViewHistory();
    }

    private void clearWebViewHistory() {
        if (webView != null) {
            if (Log.isLoggable(Log.TRACE)) {
                Log.trace(TAG_LOG, "clear history");
            }
            webView.clearHistory();
        }
    }

    private void clearWebViewCache() {
        if (webView != null) {
            if (Log.isLoggable(Log.TRACE)) {
                Log.trace(TAG_LOG, "clear cache");
            }
            webView.clearCache(true);
        }
    }

    @Override
    public void tryAgainDialog(String msg) {

        // Pressing OK clears the user-disabled flag and restarts the flow from the intro through
        // the screen controller.
        String lang = localization.getLanguage("dialog_ok");

        PlatformFactory.getDialogManager().
                showAlertDialog(this,
                        null,
                        msg,
                        lang, () -> {
                            controller.getConfiguration().setUserDisabledDialog(false);
                            screenController.destroyWebViewAndRestartFromIntro();
                        });
    }

    @Override
    public void onBackPressed() {
        // On the terms-and-conditions landing page, back restarts from the intro instead of
        // stepping back; elsewhere it walks the WebView history, and with no history the activity
        // handles back.
        if (webView.canGoBack()) {
            if (screenController.userIsIntoTermsAndConditionLandingPage(webView.getUrl())) {
                if (Log.isLoggable(Log.TRACE)) {
                    Log.trace(TAG_LOG, "T&C webview onBackPressed");
                }
                screenController.destroyWebViewAndRestartFromIntro();
            } else {
                if (Log.isLoggable(Log.TRACE)) {
                    Log.trace(TAG_LOG, "random webview onBackPressed");
                }
                webView.goBack();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public Activity getUiScreen() {
        return this;
    }

    private class OAuth2WebViewClient extends TweakedWebViewClient {
        private final String TAG_LOG = OAuth2WebViewClient.class.getSimpleName();
        /**
         * Set by either error callback so onPageFinished skips parsing the error page; reset after
         * every finished page.
         */
        private boolean receivedError = false;

        /**
         * Initializes this object whith the input parameters.
         *
         * @param clearCache
         *            flag passed on to the base client
         */
        public OAuth2WebViewClient(boolean clearCache) {
            super(clearCache);
        }

        @SuppressWarnings("deprecation")
        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            if (Log.isLoggable(Log.TRACE)) {
                Log.trace(TAG_LOG, "onReceivedError: " + errorCode + " " + description);
            }
            receivedError = true;

            AndroidNetworkStatus networkStatus = new AndroidNetworkStatus();
            boolean isDisconnected = networkStatus.isDisconnected();

            // -2 is WebViewClient.ERROR_HOST_LOOKUP; with the device also offline, the localised
            // network message replaces the WebView's description.
            if (errorCode == -2 && isDisconnected) {
                description = localization.getLanguage("refresh_failed_toast_network");
            }
            tryAgainDialog(description);
            // Clean page content
            view.loadData("<html></html>", "text/html", null);
        }


        /**
         * This overload is called on API 23 and later. The deprecated overload above handles older
         * releases, and both apply the same handling to main-frame errors.
         */
        @TargetApi(23)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // Errors on subresources such as images or scripts are ignored, so only a failed main
            // page brings up the retry dialog.
            if (!request.isForMainFrame()) {
                return;
            }
            int errorCode = error.getErrorCode();
            String description = error.getDescription().toString();
            if (Log.isLoggable(Log.TRACE)) {
                Log.trace(TAG_LOG, "onReceivedError: " + errorCode + " " + description);
            }
            receivedError = true;

            AndroidNetworkStatus networkStatus = new AndroidNetworkStatus();
            boolean isDisconnected = networkStatus.isDisconnected();

            if (errorCode == -2 && isDisconnected) {
                description = localization.getLanguage("refresh_failed_toast_network");
            }
            tryAgainDialog(description);
            // Clean page content
            view.loadData("<html></html>", "text/html", null);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            if (Log.isLoggable(Log.TRACE)) {
                Log.trace(TAG_LOG, "onPageStarted: " + url);
            }
            // When the previous page was the logged-out URL, the next page start clears cache and
            // history, so the following login begins empty.
            if (AndroidOAuth2WebViewScreen.this.lastUrl != null && AndroidOAuth2WebViewScreen.this.lastUrl.equals(controller.getCustomization().getOAuth2LoggedOutUrl())) {
                AndroidOAuth2WebViewScreen.this.clearWebViewContent();
            }
            AndroidOAuth2WebViewScreen.this.lastUrl = url;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (Log.isLoggable(Log.TRACE)) {
                Log.trace(TAG_LOG, "onPageFinished: " + url);
            }

            // The page title is tried first; only if it yields no parameters is the URL parsed,
            // and the redirect check runs either way.
            if (!receivedError) {
                if (!screenController.parseParameters(webView.getTitle())) {
                    screenController.parseUrl(webView.getUrl());
                }
                screenController.checkUrlRedirect(url);
            }

            receivedError = false;
            // Runs after every page, errors included, so the dialog opened in onCreate closes at
            // the first finished load.
            hideProgressDialog();
        }

        @Override
        public void onFormResubmission(WebView view, Message dontResend, Message resend) {
            // Form data is resent without asking the user.
            resend.sendToTarget();
        }
    }

    private class OAuth2WebChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {

            super.onProgressChanged(view, newProgress);

            // The bar hides at 100 and reappears for any lower value, so each new load shows it
            // again.
            loadingProgressBar.setProgress(newProgress);
            if (newProgress == 100) {
                loadingProgressBar.setVisibility(View.GONE);
            } else {
                loadingProgressBar.setVisibility(View.VISIBLE);
            }
        }
    }
}
