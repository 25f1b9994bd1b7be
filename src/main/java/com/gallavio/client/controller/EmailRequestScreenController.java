/*
 * Drives a screen that asks the user for an email address. It pre-fills an address from device
 * info, validates what was typed, and updates the address on the server from a background thread.
 * UpdateEmailThread picks the update path from server capabilities and shows and hides a progress
 * dialog. On success, emailUpdated writes the address into the stored profile and configuration
 * before the screen moves on. Failures show a localized message and send an analytics event.
 */
package com.gallavio.client.controller;

import com.gallavio.analytics.Analytics;
import com.gallavio.analytics.constants.Event;
import com.gallavio.analytics.constants.ExtraKey;
import com.gallavio.analytics.monitor.AnalyticsExtras;
import com.gallavio.client.configuration.Configuration;
import com.gallavio.client.localization.Localization;
import com.gallavio.client.localization.LocalizationUtils;
import com.gallavio.client.ui.DisplayManager;
import com.gallavio.client.ui.EmailRequestScreen;
import com.gallavio.dal.email.IUserEmailRepository;
import com.gallavio.domain.profile.ProfileHelper;
import com.gallavio.domain.profile.ProfileModel;
import com.gallavio.sapisync.SapiException;
import com.gallavio.util.Log;
import com.gallavio.util.StringUtil;

import io.reactivex.Completable;

public class EmailRequestScreenController {
    private static final String TAG_LOG = EmailRequestScreenController.class.getSimpleName();
    private Controller controller;
    private EmailRequestScreen screen;
    private Localization localization;
    private Configuration configuration;
    private DisplayManager displayManager;
    private final IUserEmailRepository userEmailRepository;
    private ProfileHelper profileHelper;

    /**
     * -1 means no progress dialog is showing. Because the field is static, all instances share it,
     * and a dialog opened by one instance stops another from opening a second.
     */
    private static int pDialogId = -1;

    public EmailRequestScreenController(EmailRequestScreen screen,
                                        Controller controller,
                                        IUserEmailRepository userEmailRepository,
                                        ProfileHelper profileHelper) {
        this.screen = screen;
        this.controller = controller;
        this.configuration = controller.getConfiguration();
        this.localization = controller.getLocalization();
        this.displayManager = controller.getDisplayManager();
        this.userEmailRepository = userEmailRepository;
        this.profileHelper = profileHelper;
    }

    public void initScreen() {
        String defaultEmail = configuration.getDeviceInfo().getEmailAddress();
        // Only a non-empty device address is filled in; otherwise the screen keeps its current
        // field content.
        if (StringUtil.isNotNullNorEmpty(defaultEmail)) {
            if (Log.isLoggable(Log.INFO)) {
                Log.info(TAG_LOG, "Found default email address: " + defaultEmail);
            }
            screen.setEmail(defaultEmail);
        }
        Analytics.monitor.sendEvent(Event.EMAIL_REQUEST_START);
    }

    public void continuePressed() {
        if(Log.isLoggable(Log.TRACE)) {
            Log.trace(TAG_LOG, "continuePressed");
        }

        // Without a connection nothing is validated and no analytics event is sent.
        if(!displayManager.isConnectionAvailableOrDisplayMessage()) {
            return;
        }
        Analytics.monitor.sendEvent(Event.EMAIL_REQUEST_CONTINUE);

        String email = screen.getEmail();
        if(isValidEmail(email)) {
            UpdateEmailThread updateEmailThread = new UpdateEmailThread(email);
            updateEmailThread.start();
        } else {
            String errorMessage;
            // Whitespace-only input gets the empty-address message, while null or any other
            // invalid text gets the invalid-address message. Example: "   " gives the empty
            // message and "abc" gives the invalid one.
            if(email != null && email.trim().isEmpty()) {
                errorMessage = localization.getLanguage("common_empty_email_address");
            } else {
                errorMessage = localization.getLanguage("common_invalid_email_address");
            }
            showMessage(errorMessage);
            Analytics.monitor.sendEvent(Event.EMAIL_REQUEST_FAILED_INVALID_EMAIL);
        }

    }

    protected void emailUpdated(String email) {
        if(Log.isLoggable(Log.TRACE)) {
            Log.trace(TAG_LOG, "emailUpdated");
        }
        // The profile is saved through the helper before the configuration flags are updated and
        // saved, so both stores hold the new address once this returns.
        ProfileModel profileModel = configuration.getProfileModel();
        profileModel.setUseremail(email);
        profileHelper.saveProfileModel(profileModel);
        configuration.setEmailRequestPending(false);
        configuration.setNewAccountCreated(true);
        configuration.save();
    }

    private boolean isValidEmail(String email) {
        return StringUtil.isValidEmail(email);
    }

    private class UpdateEmailThread extends Thread {
        private String email;

        public UpdateEmailThread(String email) {
            this.email = email;
        }

        @Override
        public void run() {
            try {
                updateStarted();
                updateUserEmail(email);
            } catch (SapiException e) {
                updateFailed(e);
            }
        }

        private void updateUserEmail(String email) throws SapiException {
            // ignoreElement drops the saved value, so only completion or error matters. The result
            // is acted on only through the subscribe call below, which the legacy branch never
            // reaches.
            Completable completable = EmailRequestScreenController.this.userEmailRepository.saveEmail(email).ignoreElement();

            try {
                // Servers without email validation use only the legacy helper call, run
                // synchronously on this thread.
                if (!ServerCaps.from(configuration).isSupported(ServerCaps.Feature.EMAIL_VALIDATION)) {
                    legacyUpdateUserEmail(email);
                    updateSuccess(email);
                    return;
                }
            } catch (UnknownSapiVersionException e) {
                // server version unknown: fall back to the legacy update if the new one fails
                Completable legacy = Completable.fromAction(() -> {
                    legacyUpdateUserEmail(email);
                });
                completable = completable.onErrorResumeNext((throwable) -> {
                    return legacy;
                });
            }

            // No scheduler is set here, so the callbacks run on whatever thread the repository
            // signals on.
            completable.subscribe(
                () -> {
                    updateSuccess(email);
                },
                (e) -> {
                    updateFailed((Exception) e);
                }
            );
        }

        private void legacyUpdateUserEmail(String email) throws SapiException {
            profileHelper.updateUserEmail(email);
        }

        private void updateStarted() {
            if(Log.isLoggable(Log.INFO)) {
                Log.info(TAG_LOG, "Email update started");
            }
            // Does nothing if a dialog id is already held.
            showProgressDialog(localization.getLanguage("message_please_wait"));
        }

        private void updateSuccess(String email) {
            if(Log.isLoggable(Log.INFO)) {
                Log.info(TAG_LOG, "Email update succeeded");
            }
            // The dialog is hidden before the profile and configuration are saved and before
            // navigating.
            hideProgressDialog();
            emailUpdated(email);
            screen.goToNextScreen();
        }

        private void updateFailed(Exception e) {
            Log.error(TAG_LOG, "Email update failed", e);
            hideProgressDialog();
            String errorMessage = LocalizationUtils.getMessageFromException(e, localization);

            showMessage(errorMessage);
            AnalyticsExtras extras = new AnalyticsExtras();
            // Only a SapiException supplies a code for the analytics extras; other exceptions send
            // the event without one.
            if (e instanceof SapiException) {
                extras.put(ExtraKey.CODE, ((SapiException) e).getCode());
            }
            Analytics.monitor.sendEvent(Event.EMAIL_REQUEST_FAILED_SERVER_ERROR, extras);
        }
    }

    // *******************************************************************************
    // ******************************** UI methods ***********************************
    // *******************************************************************************

    /**
     * Asks that we go ahead with our default implementation instead of processing back pressed
     * @return always true
     */
    public boolean backPressed() {
        return true;
    }

    protected void showProgressDialog(String message) {
        // Shows at most one dialog; a call made while an id is held does nothing.
        if (pDialogId == -1) {
            pDialogId = displayManager.showProgressDialog(screen, message);
        }
    }

    protected void hideProgressDialog() {
        // Resetting the id lets the next showProgressDialog open a new dialog, and a second call
        // is a no-op.
        if (pDialogId != -1) {
            displayManager.dismissProgressDialog(screen, pDialogId);
            pDialogId = -1;
        }
    }

    protected void showMessage(String message) {
        displayManager.showMessage(screen, message);
    }
}
