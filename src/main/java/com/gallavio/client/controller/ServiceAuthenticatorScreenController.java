/*
 * Drives the screen shown while the user authenticates with an external service. When web
 * authentication completes, it asks ExternalServices to refresh all services and shows a progress
 * dialog while the refresh runs. It then closes the screen with the refresh result. An
 * authentication error or a failed refresh shows a localized message that names the service.
 */
package com.gallavio.client.controller;

import com.gallavio.client.localization.Localization;
import com.gallavio.client.services.ExternalServices;
import com.gallavio.client.services.Service;
import com.gallavio.client.ui.DisplayManager;
import com.gallavio.client.ui.ServiceAuthenticatorScreen;
import com.gallavio.util.StringUtil;

public class ServiceAuthenticatorScreenController implements ExternalServices.RefreshListener, ServiceAuthenticatorScreen.WebAuthenticationListener {
    private final ServiceAuthenticatorScreen screen;
    private final Service service;
    private final ExternalServices externalServices;
    private final DisplayManager displayManager;
    private final Localization localization;
    /**
     * Static, so a single id is shared by every instance; -1 means no dialog id has been recorded.
     */
    private static int progressDialogId = -1;

    public ServiceAuthenticatorScreenController(ServiceAuthenticatorScreen screen,
                                                Service service,
                                                ExternalServices externalServices,
                                                DisplayManager displayManager,
                                                Localization localization) {
        this.screen = screen;
        this.service = service;
        this.externalServices = externalServices;
        this.displayManager = displayManager;
        this.localization = localization;
    }

    @Override
    public void onRefreshStarted() {
        showProgressDialog();
    }

    @Override
    public void onRefreshCompleted(boolean answer) {
        dismissProgressDialog();

        // The failure message is shown before the screen closes, and the result is passed to the
        // screen in either case.
        if(!answer) {
            showFailedMessage();
        }

        screen.setAuthResultAndClose(answer);
    }

    @Override
    public void onAuthComplete() {
        externalServices.refreshAllServices(this);
    }

    @Override
    public void onAuthError() {
        // An authentication error skips the refresh entirely and closes the screen with false.
        showFailedMessage();
        screen.setAuthResultAndClose(false);
    }

    private void showProgressDialog() {
        progressDialogId = displayManager.showProgressDialog(screen, localization.getLanguage("message_please_wait"));
    }

    private void dismissProgressDialog() {
        if(progressDialogId != -1) {
            displayManager.dismissProgressDialog(screen, progressDialogId);
        }
    }

    private void showFailedMessage() {
        String message = localization.getLanguage("service_authentication_failed");
        // Replaces the ${SERVICE_NAME} placeholder in the localized text with the service's
        // display name.
        message = StringUtil.replaceAll(message, "${SERVICE_NAME}", service.getDisplayName());
        displayManager.showMessage(screen, message);
    }
}
