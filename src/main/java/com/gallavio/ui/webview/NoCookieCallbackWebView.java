/*
 * Shows a web page with every cookie removed first, and closes itself once a page whose URL
 * contains a given callback string finishes loading. onCreate runs the base setup, which calls
 * getWebViewClient while configuring the view and posts the first load, and then clears cookies.
 * The client built in getWebViewClient takes its callback text from the PARAM_CALLBACK extra. It
 * turns load errors into the base retry dialog and hands the page title to close as the result.
 */
package com.gallavio.ui.webview;

import android.os.Bundle;
import android.os.Message;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.gallavio.util.Log;
import com.gallavio.util.StringUtil;

public class NoCookieCallbackWebView extends WebViewScreen {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // clean all cookies
        CookieSyncManager.createInstance(getApplicationContext());
        // The base posts the first load to the view's queue instead of running it inside
        // super.onCreate, so that load starts only after the cookies are gone.
        CookieManager.getInstance().removeAllCookie();
    }

    @Override
    protected WebViewClient getWebViewClient() {
        CustomWebViewClient customWebViewClient = new CustomWebViewClient();

        Bundle extras = getIntent().getExtras();
        if(extras != null) {
            if(extras.containsKey("PARAM_CALLBACK")) {
                // Without this extra, callback stays null and onPageFinished never closes the
                // screen; the page then stays open until the user leaves.
                customWebViewClient.setNavigationCompletedString( extras.getString("PARAM_CALLBACK"));
            }
        }

        return customWebViewClient;
    }

    private class CustomWebViewClient extends WebViewClient {

        private final String TAG_LOG = CustomWebViewClient.class.getSimpleName();

        private String callback;

        public void setNavigationCompletedString(String navigationCompletedString) {
            this.callback = navigationCompletedString;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            if (Log.isLoggable(Log.TRACE)) {
                Log.trace(TAG_LOG, "onReceivedError: " + errorCode + " " + description);
            }
            // The dialog comes first; the blank page loaded next then keeps failingUrl as its
            // address, which is why the retry button loads rather than reloads.
            tryAgainDialog(failingUrl, errorCode);
            // to clean the webview
            view.loadDataWithBaseURL(failingUrl,"<html></html>", "text/html", null, failingUrl );
        }


        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (Log.isLoggable(Log.TRACE)) {
                Log.trace(TAG_LOG, "onPageFinished: " + url);
            }

            // A plain substring test on the full URL: with callback "done", a finish at a URL
            // ending in "/auth/done?code=1" closes the screen and returns the page title as
            // RESULT_TITLE.
            if(StringUtil.isNotNullNorEmpty(this.callback) && url.contains(this.callback)) {
                close(view.getTitle());
            }
        }

        //auto accept form resubmission
        @Override
        public void onFormResubmission(final WebView view, final Message dontResend, final Message resend) {
            // Sending resend repeats the request without asking the user.
            resend.sendToTarget();
        }
    }
}
