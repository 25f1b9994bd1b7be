/*
 * Base activity for full-screen web pages: subclasses supply the WebViewClient, and this class
 * inflates the layout, configures the WebView and loads the PARAM_URL extra, with PARAM_TITLE as
 * the action bar title. onCreate must set displayManager and localization before configureWebview,
 * because the client callbacks reach tryAgainDialog and close, which use them. Back steps through
 * the web history before leaving, and Up closes with RESULT_OK and no title. onDestroy clears the
 * history and cache and destroys the view, leaving webView null so that later posts and retries
 * skip it.
 */
package com.gallavio.ui.webview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import be.basecompany.basecloud.R;

import com.gallavio.android.AppInitializer;
import com.gallavio.android.activities.AndroidDisplayManager;
import com.gallavio.android.activities.ScreenBasicFragmentActivity;
import com.gallavio.client.controller.Controller;
import com.gallavio.client.localization.Localization;
import com.gallavio.client.ui.IWebViewScreen;
import com.gallavio.util.Log;
import com.gallavio.util.WebviewHelper;

public abstract class WebViewScreen extends ScreenBasicFragmentActivity implements IWebViewScreen {

    protected WebView getWebView() {
        return webView;
    }

    /**
     * Log tag
     */
    private static final String TAG_LOG = "WebViewScreen";

    /**
     * Null after onDestroy; loadUrl, the retry button and onBackPressed check for that before
     * touching it.
     */
    private WebView                 webView;
    private ProgressBar             loadingProgressBar;
    private AndroidDisplayManager   displayManager;
    private Localization            localization;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Log.isLoggable(Log.TRACE)) {
            Log.trace(TAG_LOG,"onCreate");
        }

        // The cast requires the controller's display manager to be an AndroidDisplayManager, or a
        // ClassCastException is thrown here.
        Controller controller = AppInitializer.i(this).getController();
        displayManager = (AndroidDisplayManager)controller.getDisplayManager();
        localization = controller.getLocalization();

        setContentView(R.layout.actwebview);
        loadingProgressBar =  findViewById(R.id.actwebview_progressbar);
        webView =  findViewById(R.id.actwebview_webview);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Comes after both findViewById calls, because the progress client writes to
        // loadingProgressBar and the view must exist to be configured.
        configureWebview(webView);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if(extras.containsKey("PARAM_TITLE")) {
                getSupportActionBar().setTitle(extras.getString("PARAM_TITLE"));
            }
            // With no PARAM_URL extra nothing is loaded and the view stays blank.
            if(extras.containsKey("PARAM_URL")) {
                String url = extras.getString("PARAM_URL");
                loadUrl(url);
            }
        }
    }

    /**
     * Subclasses may override this; getWebViewClient is called once here on each onCreate.
     */
    protected void configureWebview(WebView webView) {
        // Enables JavaScript support
        webView.getSettings().setJavaScriptEnabled(true);

        // Sets the WebViewClient and ChromeClient
        WebViewClient webViewClient = getWebViewClient();
        ProgressWebChromeClient webChromeClient = new ProgressWebChromeClient();
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(webChromeClient);
    }

    /**
     * Posted to the WebView's queue so it runs after the current callback returns; this also lets
     * it be called from onReceivedError.
     */
    private void loadUrl(final String url) {
        if (Log.isLoggable(Log.TRACE)) {
            Log.trace(TAG_LOG, "loadUrl: " + url);
        }
        if(webView != null) {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    // If the view already shows exactly this URL (string equality), it is
                    // reloaded; a different or null current URL gets a fresh load.
                    if (webView.getUrl() != null && webView.getUrl().equals(url)) {
                        webView.reload();
                    } else {
                        webView.loadUrl(url);
                    }
                }
            });
        }
    }

    @Override
    public Controller.ScreenID getScreenId() {
        return Controller.ScreenID.WEB_VIEW_SCREEN_ID;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                close();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        destroyWebView();
        super.onDestroy();
    }

    private void destroyWebView() {
        if(webView != null) {
            webView.clearHistory();
            // Passing true also removes the cache files on disk, not only the ones in memory.
            webView.clearCache(true);
            webView.destroy();
            webView = null;
        }
    }

    /**
     * Called from configureWebview inside the base onCreate, so a subclass's own code after
     * super.onCreate has not run yet when this is called; the intent extras are already available.
     */
    abstract protected WebViewClient getWebViewClient();

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (Log.isLoggable(Log.TRACE)) {
            Log.trace(TAG_LOG,"onSaveInstanceState");
        }
        // Writes the back/forward history into the same bundle as the activity state;
        // onRestoreInstanceState gives it back to the view made in onCreate.
        webView.saveState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (Log.isLoggable(Log.TRACE)) {
            Log.trace(TAG_LOG,"onRestoreInstanceState");
        }
        webView.restoreState(savedInstanceState);
    }

    /**
     * Asks whether to retry: "try again" loads url anew and "cancel" finishes the activity with no
     * result set.
     */
    protected void tryAgainDialog(final String url, int errorCode) {

        // Codes that WebviewHelper counts as network errors get the network message; every other
        // code gets the generic one.
        String message = WebviewHelper.isNetworkError(errorCode) ? localization.getLanguage("webview_error_message_network") :
                localization.getLanguage("webview_error_message_generic");
        String button1Text = localization.getLanguage("webview_error_button_try_again");
        String button2Text = localization.getLanguage("webview_error_button_cancel");

        Runnable button1Event = new Runnable() {
            @Override
            public void run() {
                // The page shown after a failure may keep url as its address, where a reload
                // would only show that page again, so url is fetched anew.
                if (webView != null) {
                    webView.loadUrl(url);
                }
            }
        };

        Runnable button2Event = new Runnable() {
            @Override
            public void run() {
                finish();
            }
        };

        displayManager.askGeneralTwoAnswersQuestion(this, message,
            button1Event, button1Text,
                button2Event, button2Text,
        0L);
    }

    @Override
    public void onBackPressed() {
        if(webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    private void close() {
        close(null);
    }

    /**
     * Always sets RESULT_OK; with a null title the intent carries no RESULT_TITLE. The screen is
     * hidden through the display manager rather than by calling finish here.
     */
    protected void close(String title) {
        Intent result = new Intent();
        if (title != null) {
            result.putExtra("RESULT_TITLE", title);
        }
        setResult(RESULT_OK, result);
        displayManager.hideScreen(this);
    }

    @Override
    public Activity getUiScreen() {
        return this;
    }

    public class ProgressWebChromeClient extends WebChromeClient {

        private static final String TAG = "CustomWebChromeClient";

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            // The log text reads as message @ line: source, and returning true marks the console
            // message as handled.
            Log.debug(TAG, String.format("%s @ %d: %s", consoleMessage.message(),
                            consoleMessage.lineNumber(), consoleMessage.sourceId()));
            return true;
        }

        /**
         * Updates the progress bar according to the current one.
         */
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            loadingProgressBar.setProgress(newProgress);
            // At 100 the bar hides; any lower value shows it again, so a reload or retry brings it
            // back.
            if (newProgress == 100) {
                loadingProgressBar.setVisibility(View.GONE);
            } else {
                loadingProgressBar.setVisibility(View.VISIBLE);
            }
        }
    }
}
