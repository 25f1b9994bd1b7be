/*
 * Opens an external upgrade page in a web view after fetching an SSO id off the calling thread.
 * fetchLinkAndOpenWebPage shows a wait dialog when an origin screen is present, then runs
 * GetSSOIDTask with a Listener on a new thread. The listener's getSSOID hides that dialog and acts
 * on its stored result code: it builds the upgrade URL from the ssoid and the stored timestamp and
 * opens the web view, or it shows an error. progressBarId is the state shared between showing and
 * hiding the dialog.
 */
package com.gallavio.client.controller;

import androidx.annotation.NonNull;

import com.gallavio.client.configuration.Configuration;
import com.gallavio.client.customization.Customization;
import com.gallavio.client.engine.GetSSOIDTask;
import com.gallavio.client.localization.Localization;
import com.gallavio.client.ui.DisplayManager;
import com.gallavio.client.ui.Screen;
import com.gallavio.functional.Optional;
import com.gallavio.util.Log;

import java.util.HashMap;
import java.util.Map;

import okhttp3.HttpUrl;

public class AccountSettingsStorageController {

    private static final String TAG_LOG = AccountSettingsStorageController.class.getSimpleName();

    private Customization customization;
    private Configuration configuration;
    private DisplayManager displayManager;
    private Localization localization;
    /**
     * When empty, no progress dialog is shown and the web view is opened as a top-level screen
     * rather than from a parent.
     */
    private final Optional<Screen> fromScreen;


    public AccountSettingsStorageController(Controller controller, Optional<Screen> fromScreen){
        customization = controller.getCustomization();
        configuration = controller.getConfiguration();
        displayManager = controller.getDisplayManager();
        localization = controller.getLocalization();
        this.fromScreen = fromScreen;
    }

    /**
     * Stays -1 until a dialog is actually shown, so hideProgressBar skips the dismiss call when
     * there was no origin screen.
     */
    private int progressBarId = -1;


    /**
     * Retreive the sso id calling the ssoid external service.
     * When the response is complete opens a web view on the configured upgrade link with the ssoid param.
     */
    public void fetchLinkAndOpenWebPage() {
        displayProgressBar();
        SSOIDListener listener = new Listener();
        // The task runs on its own thread, so the listener callbacks may arrive off the UI thread.
        Thread getSSOIDThread = new Thread(() -> {
            GetSSOIDTask getSSOIDTask = new GetSSOIDTask(listener, configuration);
            getSSOIDTask.run();
        });
        getSSOIDThread.start();
    }

    private void displayProgressBar(){
        if (fromScreen.isPresent()) {
            String message = localization.getLanguage("sso_integration_message_wait");
            progressBarId = displayManager.showProgressDialog(fromScreen.get(), message);
        }
    }

    private void hideProgressBar(){
        if(fromScreen.isPresent() && progressBarId != -1) {
            displayManager.dismissProgressDialog(fromScreen.get(), progressBarId);
        }
    }

    /**
     * Holds the result code and timestamp written through its setters; getSSOID reads them when it
     * is called.
     */
    public class Listener extends SSOIDListener{
        private int result = -1;
        private long timestamp = 0;

        @Override
        public void getSSOID(String ssoid) {
            hideProgressBar();
            // A result of -1 (the initial value) does nothing beyond hiding the dialog; 0 opens
            // the upgrade page and 1 shows the error message.
            switch (result){
                case -1:
                    break;
                case 0:
                    String upgradeLink = getExternalUpgradeUrlWithSSO(ssoid, timestamp);
                    if (Log.isLoggable(Log.TRACE)) {
                        // The link carries the ssoid, so it is not written to the log
                        Log.trace(TAG_LOG, "upgradeLink ready");
                    }

                    Map<String, Object> viewOptions = new HashMap<String, Object>();
                    viewOptions.put("PARAM_URL", upgradeLink);
                    viewOptions.put("PARAM_CALLBACK", customization.externalUpgradeLinkWithSSOIntegrationCallback());
                    // With an origin screen the web view is opened as its child; otherwise it is
                    // opened on its own.
                    if (fromScreen.isPresent()) {
                        displayManager.showScreenFromParent(Controller.ScreenID.WEB_VIEW_SCREEN_ID, fromScreen.get(), viewOptions);
                    } else {
                        displayManager.showScreen(Controller.ScreenID.WEB_VIEW_SCREEN_ID, viewOptions);
                    }
                    break;
                case 1:
                    displayManager.showMessage(localization.getLanguage("sso_integration_message_error"));
                    break;
            }
        }

        @Override
        public int getResult() {
            return result;
        }

        @Override
        public void setResult(int result) {
            this.result = result;
        }

        @Override
        public long getTimestamp() {
            return timestamp;
        }

        @Override
        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }

    }

    /**
     * Fails with IllegalArgumentException when the configured link cannot be parsed. HttpUrl.parse
     * returns null for an invalid URL, the builder call then throws, and the catch block wraps
     * that exception.
     */
    @NonNull
    protected String getExternalUpgradeUrlWithSSO(final String ssoid, final long expirationTime) {
        String ssoParameter = customization.getExternalUpgradeLinkWithSSOIntegrationParameterName();
        String upgradeLinkUrl = customization.getExternalUpgradeLinkUrl();
        try {
            HttpUrl httpUpgradeLinkUrl = HttpUrl.parse(upgradeLinkUrl);
            HttpUrl finalUrl = appendSSOIDparam(httpUpgradeLinkUrl, ssoid, expirationTime, ssoParameter);
            return finalUrl.url().toString();
        } catch (Exception e) {
            Log.error(TAG_LOG, "External Upgrade Url is malformed " + upgradeLinkUrl, e);
            throw new IllegalArgumentException("External Upgrade Url is malformed " + upgradeLinkUrl, e);
        }
    }

    /**
     * For a link with no query, this yields "?<param>=<ssoid>&expirationtime=<time>", e.g. time
     * 1700 gives "expirationtime=1700". addQueryParameter percent-encodes both values.
     */
    private HttpUrl appendSSOIDparam(HttpUrl upgradeLinkUrl, final String ssoid, final long expirationTime, final String ssoParameter) {
        return upgradeLinkUrl.newBuilder()
                .addQueryParameter(ssoParameter, ssoid)
                .addQueryParameter("expirationtime", String.valueOf(expirationTime))
                .build();
    }
}
