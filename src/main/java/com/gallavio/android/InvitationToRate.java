/*
 * Decides, each time run() is called, whether to invite the user to rate the app, and if so shows
 * a dialog whose WebView loads a configured page. run() first checks the URL, network, server
 * feature and page reachability, then updates persisted counters (first-launch timestamp, launches
 * since last prompt) and calls showDialog once both the day and launch thresholds are met.
 * showDialog posts the dialog to the UI thread and records in Configuration that an invitation is
 * shown. The page reports back through the "omh" JavaScript interface: cancelling clears that
 * flag, while completing keeps it and may open a follow-up link. A main-frame load failure and
 * both interface callbacks end in closeAlertDialog.
 */
package com.gallavio.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AlertDialog;

import be.basecompany.basecloud.R;

import com.gallavio.android.activities.AndroidDisplayManager;
import com.gallavio.client.configuration.Configuration;
import com.gallavio.client.controller.FeaturesHelper;
import com.gallavio.client.controller.ServerCaps;
import com.gallavio.client.ui.Screen;
import com.gallavio.platform.AndroidDialogManager;
import com.gallavio.platform.PlatformFactory;
import com.gallavio.util.HttpUtil;
import com.gallavio.util.Log;
import com.gallavio.util.StringUtil;
import com.gallavio.util.WebViewVersionChecker;

public class InvitationToRate {

    private static final String TAG_LOG = InvitationToRate.class.getSimpleName();

    /**
     * Hosts the dialog and is cast to Screen when the dialog is built, so it must implement
     * Screen.
     */
    private Activity mActivity;

    /**
     * Page loaded in the dialog, and also the origin that decides which links stay inside the
     * WebView.
     */
    private String mUrl;

    private Configuration configuration;

    private AndroidDisplayManager displayManager;

    /**
     * Launches that must add up since the last prompt before another prompt is allowed.
     */
    private int mMinLaunchesUntilNextPrompt;

    /**
     * Days that must pass after the first recorded launch; run() turns this into milliseconds.
     */
    private int mMinDaysUntilInitialPrompt;

    /**
     * Dialog currently on screen; set on the UI thread in showDialog and nulled by
     * closeAlertDialog.
     */
    private AlertDialog alertDialog;

    /**
     * Static, so it serializes showDialog across all instances, not only this one.
     */
    private static final Object alertDialogLock = new Object();

    /**
     * Thresholds and URL are read once here, so this instance keeps the values it was built with.
     */
    public InvitationToRate(Activity activity) {
        mActivity = activity;
        AppInitializer appInitializer = AppInitializer.i(activity);
        configuration = appInitializer.getConfiguration();
        displayManager = appInitializer.getDisplayManager();
        mMinLaunchesUntilNextPrompt =
            appInitializer.getCustomization().getInvitationToRateMinLaunchesUntilPrompt();
        mMinDaysUntilInitialPrompt =
            appInitializer.getCustomization().getInvitationToRateMinDaysUntilPrompt();
        mUrl = appInitializer.getCustomization().getInvitationToRateUrl();
    }

    /** Shows the dialog even if it was already shown **/
    public void forceShow() {
        // Skips only the already-shown check; the WebView check in showDialog still applies.
        showDialog(true);
    }

    /**
     * A failed precondition returns before the counters are touched, so launches without network
     * or server support are not counted.
     */
    public void run() {
        if (StringUtil.isNullOrEmpty(mUrl)) {
            Log.debug(TAG_LOG, () -> "Empty invitation to rate url");
            return;
        }

        if (!PlatformFactory.createNetworkStatus().isConnected()) {
            Log.debug(TAG_LOG, () -> "No network on device.");
            return;
        }

        if (!FeaturesHelper.isFeatureSupported(ServerCaps.Feature.WEB_INVITATION_TO_RATE)) {
            Log.debug(TAG_LOG, () -> "Server does not provide web-based invitation to rate");
            return;
        }

        if (!HttpUtil.isAvailable(mUrl)) {
            Log.debug(TAG_LOG, () -> "Unable to find invitation to rate page");
            return;
        }

        long now = System.currentTimeMillis();
        long firstLaunchTime =
            configuration.getInvitationToRateTimestampOfAbsoluteFirstLaunch();

        // A stored 0 means no first launch is recorded yet. The current time then becomes the
        // baseline, so with a nonzero day threshold the time test fails on this run.
        if (firstLaunchTime == 0) {
            // The first launch ever, save it
            firstLaunchTime = now;
            configuration.setInvitationToRateTimestampOfAbsoluteFirstLaunch(firstLaunchTime);
        }

        // The incremented count is stored before the decision but reaches disk only through the
        // save calls below.
        int launchCount =
            configuration.getInvitationToRateNumberOfLaunchesSinceLastPrompt() + 1;
        configuration.setInvitationToRateNumberOfLaunchesSinceLastPrompt(launchCount);

        if (Log.isLoggable(Log.DEBUG)) {
            Log.debug(TAG_LOG, "Invitation to Rate requirements:");
            Log.debug(TAG_LOG, "(" + now + "-" + firstLaunchTime + ") >= (" + mMinDaysUntilInitialPrompt + "*86400000)");
            Log.debug(TAG_LOG, "(" + launchCount + " >= " + mMinLaunchesUntilNextPrompt + ")");
        }

        // Show the invitation when enough days have passed since the first launch
        // and enough launches happened since the last prompt
        if (((now - firstLaunchTime) >= (mMinDaysUntilInitialPrompt * 86400000L)) &&
          (launchCount >= mMinLaunchesUntilNextPrompt)) {
            // Example: with 3 days and 5 launches configured, a first launch 4 days ago and a
            // stored count of 4 give launchCount 5, so both tests pass. The day product uses long
            // arithmetic, so large day values do not overflow int.
            showDialog();
            // The flag is true when showDialog has just posted the dialog, or when an earlier
            // prompt was never cancelled; either way counting restarts from zero. If the WebView
            // check stopped showDialog and no earlier prompt is recorded, the count keeps growing.
            if (configuration.isInvitationToRateAlreadyShown()) {
                configuration.setInvitationToRateNumberOfLaunchesSinceLastPrompt(0);
                configuration.save();
            } else {
                configuration.save();
            }
        } else {
            // Persists the incremented count and any new first-launch timestamp.
            configuration.save();
        }
    }

    private void showDialog() {
        showDialog(false);
    }

    private void showDialog(boolean force) {
        // This check runs outside the lock and stops the dialog even when force is true.
        if (WebViewVersionChecker.currentWebViewHasCTProblem()) {
            // Some WebView versions fail the Certificate Transparency check for Symantec certificates
            Log.info(TAG_LOG, () -> "WebView has Symantec Certificate Transparency Issue, skipping invitation to rate.");
            return;
        }

        synchronized(alertDialogLock) {
            // Without force, a recorded prompt blocks any new one until handleCancelled clears the
            // flag.
            if (configuration.isInvitationToRateAlreadyShown() && !force) {
                Log.debug(TAG_LOG, () -> "Invitation to Rate is already shown, return with no action");
                return;
            }

            try {
                // Inflation and dialog creation must happen on the UI thread. The lambda may run
                // after this method has already saved the flag.
                mActivity.runOnUiThread(() -> {
                    View view = mActivity.getLayoutInflater().inflate(R.layout.vw_invitationtorate, null);
                    WebView webView = view.findViewById(R.id.invitationtorate_webview);
                    setupWebView(webView);
                    webView.loadUrl(mUrl);
                    // The callback given here calls handleCancelled, which clears the flag and
                    // closes the dialog.
                    alertDialog = new AndroidDialogManager().showAlertDialog((Screen)mActivity, null,
                        view, () -> handleCancelled());
                });

                // The flag is set on the calling thread right after posting, not when the dialog
                // actually appears.
                configuration.setInvitationToRateAlreadyShown(true);
                configuration.save();
            } catch (Exception o) {
                // An exception here rolls the flag back so that a later run can try again.
                Log.debug(TAG_LOG, () -> "Failed to show invitation to rate dialog " + o.toString());
                configuration.setInvitationToRateAlreadyShown(false);
                configuration.save();
            }
        }
    }

    private void setupWebView(WebView webView) {
        // JavaScript and DOM storage are enabled so the page can run and call the omh interface.
        // The transparent background lets the dialog layout show through.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.setKeepScreenOn(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Same-origin links load in place. Returning true in both branches stops the
                // WebView from handling the navigation itself.
                if (isInvitationPageOrigin(url)) {
                    view.loadUrl(url);
                } else {
                    try {
                        // Other links are handed to an external app through ACTION_VIEW; if that
                        // fails, for instance because no app handles the URI, the failure is only
                        // logged.
                        mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (Exception o) {
                        Log.error(TAG_LOG, () -> "Failed to open link: " + url, o);
                    }
                }
                return true;
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                Log.error(TAG_LOG, () -> "Failed to load invitation to rate page " + error.toString());
                // Only a failure of the page itself closes the dialog; errors on sub-resources are
                // only logged.
                if (request != null && request.isForMainFrame()) {
                    closeAlertDialog();
                }
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                Log.error(TAG_LOG, () -> "Failed to load invitation to rate page " + errorResponse.toString());
                if (request != null && request.isForMainFrame()) {
                    closeAlertDialog();
                }
            }
        });
        webView.addJavascriptInterface(new OmhJavaScriptInterface(), "omh");
    }

    /**
     * Compares scheme and host without regard to case, and ports exactly. Uri.getPort returns -1
     * when no port is written, so a URL with an explicit default port such as 443 does not match
     * one that omits it.
     */
    private boolean isInvitationPageOrigin(String url) {
        if (url == null || mUrl == null) {
            return false;
        }
        Uri target = Uri.parse(url);
        Uri base = Uri.parse(mUrl);
        return target.getScheme() != null && target.getScheme().equalsIgnoreCase(base.getScheme())
            && target.getHost() != null && target.getHost().equalsIgnoreCase(base.getHost())
            && target.getPort() == base.getPort();
    }

    /**
     * Reached from the dialog's cancel callback or from page JavaScript. Clearing the flag lets a
     * later qualifying run prompt again, and the finally block closes the dialog even if saving
     * throws.
     */
    private void handleCancelled() {
        try {
            configuration.setInvitationToRateAlreadyShown(false);
            configuration.save();
        } finally {
            closeAlertDialog();
        }
    }

    /**
     * A non-empty applicationPage is opened with ACTION_VIEW after the flag is saved. A failure to
     * open it is logged, and the dialog still closes.
     */
    private void handleCompleted(String applicationPage) {
        try {
            configuration.setInvitationToRateAlreadyShown(true);
            configuration.save();
            if (StringUtil.isNotNullNorEmpty(applicationPage)) {
                try {
                    mActivity.startActivity(new Intent(
                        Intent.ACTION_VIEW, Uri.parse(applicationPage)));
                } catch (Exception o) {
                    Log.error(TAG_LOG, () -> "Failed to load completion link: " + applicationPage, o);
                }
            }
        } finally {
            closeAlertDialog();
        }
    }

    /**
     * The field is nulled after dismissing, so a second close, such as an error callback after a
     * JavaScript call, finds nothing to dismiss.
     */
    private synchronized void closeAlertDialog() {
        try {
            if (alertDialog != null) {
                alertDialog.dismiss();
                alertDialog = null;
            }
        } finally {
            // Wake up any thread waiting on the dialog lock
            synchronized (alertDialogLock) {
                alertDialogLock.notifyAll();
            }
        }
    }

    /**
     * The omh javascript interface the webpage can communicate with
     */
    @SuppressWarnings("UnusedDeclaration")
    public class OmhJavaScriptInterface {
        /**
         * Registered under the name omh by addJavascriptInterface. WebView calls these methods on
         * its own background thread, not on the UI thread.
         */
        @JavascriptInterface
        public void invitationToRateCancelled() {
            handleCancelled();
        }

        @JavascriptInterface
        public void invitationToRateCompleted(final String url) {
            // The url argument is the completion link and may be null or empty; handleCompleted
            // opens it only when it is non-empty.
            handleCompleted(url);
        }
    }
}
