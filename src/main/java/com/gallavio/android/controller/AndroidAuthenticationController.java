/*
 * Runs the Android side of login completion. After a successful login, performPostLoginTasks adds
 * the device account if none exists and wipes user data and config when a different account logged
 * in. It then broadcasts an account-change intent, marks media sources for a fresh first scan and
 * schedules a contacts sync. Finally it runs the base class post-login work and reports profile
 * details to analytics.
 */
package com.gallavio.android.controller;

import android.accounts.Account;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.gallavio.analytics.Analytics;
import com.gallavio.analytics.constants.AppInfoKey;
import com.gallavio.android.AndroidAccountManager;
import com.gallavio.android.source.media.MediaSourcePlugin;
import com.gallavio.android.source.media.MediaSourcePluginConfig;
import com.gallavio.client.controller.AuthenticationController;
import com.gallavio.client.controller.Controller;
import com.gallavio.client.controller.IUserDisabledHandler;
import com.gallavio.client.controller.LoginSuccessfulListener;
import com.gallavio.client.source.SourcePlugin;
import com.gallavio.client.ui.Screen;
import com.gallavio.contacts.ContactsSync;
import com.gallavio.platform.DialogManager;
import com.gallavio.util.Log;

import java.util.Enumeration;

public class AndroidAuthenticationController extends AuthenticationController {

    private static final String TAG_LOG = AndroidAuthenticationController.class.getSimpleName();

    /**
     * The activity behind the screen, used as the context and as the activity argument when adding
     * the native account.
     */
    private Activity authenticatorActivity;
    private Context appContext;

    public AndroidAuthenticationController(Screen screen, Controller controller,
                                           LoginSuccessfulListener loginSuccessfulListener, Context context,
                                           IUserDisabledHandler userDisabledHandler,
                                           DialogManager dialogManager) {
        super(screen, controller, loginSuccessfulListener, userDisabledHandler, dialogManager);
        // The screen's UI object must be an Activity, otherwise IllegalArgumentException is
        // thrown.
        if(!(screen.getUiScreen() instanceof Activity)) {
            throw new IllegalArgumentException("Screen must be an Activity");
        }
        authenticatorActivity = screen.getUiScreen();
        appContext = context;
    }

    /**
     * Same as the main constructor, with null passed as the user-disabled handler.
     */
    public AndroidAuthenticationController(Screen screen, Controller controller,
                                           LoginSuccessfulListener loginSuccessfulListener,
                                           Context context, DialogManager dialogManager) {
        this(screen, controller, loginSuccessfulListener, context, null, dialogManager);
    }

    @Override
    public void performPostLoginTasks(String username) {

        if(Log.isLoggable(Log.TRACE)) {
            Log.trace(TAG_LOG, () -> "performPostLoginTasks");
        }

        //
        // Add the android account if missing
        //
        createNativeAccountIfNeeded(username);

        //
        // Check if we need to delete all the user data.
        // This happens when the user logs in with a different account.
        //
        if (configuration.isLoginAccountChanged()) {
            if (Log.isLoggable(Log.INFO)) {
                Log.info(TAG_LOG, () -> "Account changed -> reset user data, config and external account manager");
            }
            // If a reset throws, the finally block still clears the flag and saves the
            // configuration, so the reset is not attempted again on the next login. The exception
            // then propagates and the remaining post-login steps are skipped.
            try {
                resetUserConfig();
                resetUserData();
                resetUserDiscardedHints();
            } finally {
                // Make sure we set the loginAccountChanged flag to false in any case
                configuration.setLoginAccountChanged(false);
                configuration.save();
            }
        }

        // The broadcast carries only the action string, with no extras.
        Intent i = new Intent();
        i.setAction("com.gallavio.android.ACCOUNT_CHANGE_LISTENER");
        appContext.sendBroadcast(i);

        //
        // Setting firstScanDone to false for working media sources
        //
        Enumeration<SourcePlugin> sources = refreshablePluginManager.getWorkingSources();
        while(sources.hasMoreElements()) {
            SourcePlugin source = sources.nextElement();
            if (source instanceof MediaSourcePlugin) {
                MediaSourcePlugin mediaSource = (MediaSourcePlugin) source;
                MediaSourcePluginConfig config = (MediaSourcePluginConfig) mediaSource.getConfig();
                config.setFirstScanDone(false);
            }
        }

        //
        // Schedule the contact sync, then complete the authentication
        //
        ContactsSync.getInstance().scheduler().trySchedule(true);
        // The base class's performPostLoginTasks runs only here, after the Android-specific steps.
        // Analytics are sent after it returns.
        completeAuthentication(username);
        sendAppPropertiesEvent();
    }

    /**
     * Nothing is sent without a profile model. The subscriber id goes out only when the
     * customization enables it and the user id is set. The country code goes out only when an
     * active phone with a country code exists.
     */
    private void sendAppPropertiesEvent () {
        if(configuration.getProfileModel() != null) {
            if(controller.getCustomization().isSubscriberIdReportingEnabled() && configuration.getProfileModel().getUserid() != null) {
                Analytics.monitor.sendAppInfo(AppInfoKey.SUBSCRIBERID, configuration.getProfileModel().getUserid());
            }
            if(configuration.getProfileModel().getActivePhone() != null) {
                if(configuration.getProfileModel().getActivePhone().getCountryA2() != null) {
                    Analytics.monitor.sendAppInfo(AppInfoKey.COUNTRID, configuration.getProfileModel().getActivePhone().getCountryA2());
                }
            }
        }
    }

    private void createNativeAccountIfNeeded(String username) {
        Account account = AndroidAccountManager.getNativeAccount(authenticatorActivity);
        // An account is added only when none is found. Its name is the account_name string with
        // ${USERNAME} replaced; for example, "${USERNAME} files" with user1 becomes "user1 files".
        if (account == null) {
            String accName = localization.getLanguage("account_name");
            accName = accName.replace("${USERNAME}", username);
            AndroidAccountManager.addNewGallavioAccount(authenticatorActivity, accName, authenticatorActivity);
        }
    }

    private void completeAuthentication(String username) {
        if(Log.isLoggable(Log.TRACE)) {
            Log.trace(TAG_LOG, () -> "About to complete authentication");
        }
        super.performPostLoginTasks(username);
    }
}
