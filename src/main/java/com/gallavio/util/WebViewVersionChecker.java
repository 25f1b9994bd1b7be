/*
 * Reads the active WebView package, reports whether its major version is the flagged one, and
 * opens the store page for that package. Both public WebView methods go through
 * getCurrentWebViewPackage, which returns null below Android O or when the lookup throws.
 * hasPlayStore is a separate check that callers can make before offering the update.
 */
package com.gallavio.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.webkit.WebView;

/**
 * Detects the WebView builds with the certificate transparency fault (major version 53,
 * which rejects valid certificates once the build is old) and leads the user to update it.
 */
public class WebViewVersionChecker {

    private static final String TAG_LOG = "WebViewVersionChecker";
    private static final String PLAY_STORE_PACKAGE = "com.android.vending";
    private static final String DEFAULT_WEBVIEW_PACKAGE = "com.google.android.webview";
    private static final String CT_PROBLEM_MAJOR_VERSION = "53";

    private WebViewVersionChecker() {
    }

    public static boolean currentWebViewHasCTProblem() {
        PackageInfo webView = getCurrentWebViewPackage();
        // When no package info is available, as before Android O, the device is reported as
        // unaffected.
        if (webView == null || webView.versionName == null) {
            return false;
        }
        // The major version is the text before the first dot: "53.0.2785.124" gives "53". It is
        // compared as a string, so "053" would not match.
        String major = StringUtil.split(webView.versionName, ".")[0];
        return CT_PROBLEM_MAJOR_VERSION.equals(major);
    }

    public static boolean hasPlayStore(Activity activity) {
        try {
            activity.getPackageManager().getPackageInfo(PLAY_STORE_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Opens the WebView page of the Play Store, or of the Play web site without the store. */
    public static void invokePlayStoreToUpdateWebView(Activity activity) {
        PackageInfo webView = getCurrentWebViewPackage();
        // Without package info the store page for the default WebView package is opened instead.
        String packageName = webView != null ? webView.packageName : DEFAULT_WEBVIEW_PACKAGE;
        try {
            // The market: scheme is tried first. If no activity handles it, the https store page
            // is tried. If that fails too, the failure is only logged and nothing opens.
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
            } catch (ActivityNotFoundException e2) {
                Log.error(TAG_LOG, "Cannot open the store to update the WebView", e2);
            }
        }
    }

    private static PackageInfo getCurrentWebViewPackage() {
        // WebView.getCurrentWebViewPackage exists only from API 26 (O).
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return null;
        }
        try {
            return WebView.getCurrentWebViewPackage();
        } catch (RuntimeException e) {
            Log.error(TAG_LOG, "Cannot read the WebView package", e);
            return null;
        }
    }
}
