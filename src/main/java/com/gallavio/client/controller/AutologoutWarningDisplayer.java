/*
 * Stateless static helpers that tell the user about a forced logout, each fetching localization
 * and display services from the given Controller. Invalid credentials produce an error crouton on
 * the screen, while a disabled user gets an alert dialog. Only the dialog path touches
 * configuration: pressing continue clears the user-disabled-dialog flag.
 */
package com.gallavio.client.controller;

import com.gallavio.client.configuration.Configuration;
import com.gallavio.client.localization.Localization;
import com.gallavio.client.ui.CroutonContent;
import com.gallavio.client.ui.Screen;
import com.gallavio.platform.PlatformFactory;
import com.gallavio.util.Log;

public class AutologoutWarningDisplayer {

    private static final String TAG_LOG = "AutologoutWarningDisplayer";

    public static void invalidCredentials(Controller controller, Screen screen) {
        if (Log.isLoggable(Log.TRACE)) {
            Log.trace(TAG_LOG, "Show warning force logout because credentials incorrect");
        }
        Localization localization = controller.getLocalization();
        String text = localization.getLanguage("warning_bar_invalid_credentials");
        CroutonContent content = new CroutonContent(text, CroutonContent.CroutonCategory.ERROR_NOTIFICATION);
        // The crouton is attached to screen.getUiScreen(), so callers must pass a non-null screen.
        controller.getDisplayManager().showCrouton(content, screen.getUiScreen());
    }

    public static void userDisabled(Controller controller, Screen screen) {
        if (Log.isLoggable(Log.TRACE)) {
            Log.trace(TAG_LOG, "Show dialog force logout because user disabled");
        }

        Configuration config = controller.getConfiguration();
        Localization localization = controller.getLocalization();

        // The title is null, and the flag is cleared only when the continue button is pressed, not
        // when the dialog is shown.
        PlatformFactory.getDialogManager().showAlertDialog(screen, null,
                localization.getLanguage("message_user_disabled"),
                localization.getLanguage("dialog_continue"),
                () -> config.setUserDisabledDialog(false));
    }
}
