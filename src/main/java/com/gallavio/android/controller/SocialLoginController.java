package com.gallavio.android.controller;

import com.gallavio.client.controller.Controller;
import com.gallavio.client.localization.Localization;
import com.gallavio.client.ui.Screen;
import com.gallavio.platform.PlatformFactory;
import com.gallavio.util.Log;

/**
 * Base class to add common behaviour to the controllers in charge of managing the social_credential flow.
 */
class SocialLoginController {

    protected static final String TAG_LOG = "SocialLoginController";

    /**
     * Screen used as the owner of both the progress dialog and the error alert.
     */
    protected final Screen screen;
    /** dialog id shown while executing the credential validation*/
    private int dialogId;

    SocialLoginController(Screen screen) {
        this.screen = screen;
    }

    /**
     * Shows or hides a progress dialog while the social_credential's credential are validated.
     *
     * @param show a boolean value indicating if the progress dialog must be shown or hidden.
     */
    protected void showLoggingIn(boolean show) {
        if (show) {
            String loggingInLabel = Controller.getInstance().getLocalization().getLanguage("social_credential_validation_ongoing");
            dialogId = Controller.getInstance().getDisplayManager().showProgressDialog(screen, loggingInLabel);
        } else {
            Controller.getInstance().getDisplayManager().dismissProgressDialog(screen, dialogId);
        }
    }

    /**
     * Shows a localized alert and logs the throwable; the alert text never includes the error
     * details.
     */
    protected void onFlowError(Throwable throwable) {
        Localization localization = Controller.getInstance().getLocalization();

        String message = localization.getLanguage("social_credential_flow_error_message");
        String title = localization.getLanguage("social_credential_flow_error_title");
        String okButtonText = localization.getLanguage("social_credential_flow_error_ok_button");

        PlatformFactory.getDialogManager().showAlertDialog(screen, title, message, okButtonText);

        Log.error(TAG_LOG, "error in social_credential flow ", throwable);
    }

}
