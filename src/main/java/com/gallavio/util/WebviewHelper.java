/*
 * Checks whether the device's WebView needs upgrading and, if so, shows a localized dialog that
 * ends the given activity whichever button is pressed. It also sorts WebView error codes into
 * network and non-network failures.
 */
package com.gallavio.util;

import android.app.Activity;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AlertDialog;

import com.gallavio.client.controller.Controller;
import com.gallavio.client.localization.Localization;

public class WebviewHelper {


    public static void ensureWorkingWebview(Activity activity) {
        // When the checker reports no problem, no dialog is shown and the activity carries on
        // untouched.
        if (WebViewVersionChecker.currentWebViewHasCTProblem()) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(activity);

            Localization localization = Controller.getInstance().getLocalization();
            String message = localization.getLanguage("webview_upgrade_webview_should_be_upgraded");
            // Fills the app name into the message's placeholder before it is shown.
            message = StringUtil.replaceAll(message, "${APP_NAME}", localization.getLanguage("app_name"));

            // Because the dialog cannot be cancelled, the user must choose a button, and both
            // buttons finish the activity.
            builder.setMessage(message)
                    .setCancelable(false)
                    .setPositiveButton(WebViewVersionChecker.hasPlayStore(activity) ?
                            localization.getLanguage("webview_upgrade_go_to_play_store") :
                            localization.getLanguage("webview_upgrade_will_update_manually"), (dialog, id) -> {

                        // The button label depends on whether a Play Store is present, but this
                        // same call runs in either case.
                        WebViewVersionChecker.invokePlayStoreToUpdateWebView(activity);
                        activity.finish();
                    })
                    .setNegativeButton(localization.getLanguage("webview_upgrade_cancel"), (dialog, id) -> activity.finish());
            final AlertDialog alert = builder.create();
            alert.show();
        }
    }

    public static boolean isNetworkError(int errorCode) {
        // Only these five connection-level codes count as network errors; any other code returns
        // false.
        return errorCode == WebViewClient.ERROR_CONNECT
                || errorCode == WebViewClient.ERROR_FAILED_SSL_HANDSHAKE
                || errorCode == WebViewClient.ERROR_HOST_LOOKUP
                || errorCode == WebViewClient.ERROR_IO
                || errorCode == WebViewClient.ERROR_TIMEOUT;
    }

}
