/*
 * Adds an Android contacts check before login. When contact sync is available, the login has
 * changes and a native account exists, login goes ahead directly only if native data sync is
 * enabled and a native address book is available. Otherwise a continue/cancel alert about
 * resetting contacts comes first, where continue runs the base login and cancel does nothing. In
 * all other cases the base login runs unchanged. Two helpers show autologout warnings for a
 * disabled user and for invalid credentials.
 */
package com.gallavio.android.controller;

import android.accounts.Account;

import com.gallavio.android.AndroidAccountManager;
import com.gallavio.android.AndroidConfiguration;
import com.gallavio.client.controller.AutologoutWarningDisplayer;
import com.gallavio.client.controller.Controller;
import com.gallavio.client.controller.LoginScreenController;
import com.gallavio.client.controller.NotificationController;
import com.gallavio.client.ui.LoginScreen;
import com.gallavio.contacts.ContactsSync;
import com.gallavio.platform.DialogManager;
import com.gallavio.platform.NetworkStatus;
import com.gallavio.platform.PlatformFactory;

public class AndroidLoginScreenController extends LoginScreenController {

    public AndroidLoginScreenController(Controller controller, LoginScreen screen,
                                        NetworkStatus networkStatus,
                                        DialogManager dialogManager) {
        super(controller, screen, networkStatus, dialogManager);
    }

    @Override
    public void login() {
        // Read first, because a null native account skips the whole contacts check and logs in
        // directly.
        Account nativeAccount = AndroidAccountManager.getNativeAccount(screen.getUiScreen());
        if (ContactsSync.getInstance().customization().isAvailable() && hasChanges() && nativeAccount != null) {
            String continueCB = getLocalization().getLanguage("dialog_continue");
            String cancelCB = getLocalization().getLanguage("dialog_cancel");
            // The configuration is cast to AndroidConfiguration, so this branch requires the
            // Android configuration type.
            if (customization.isNativeDataSyncEnable() && ((AndroidConfiguration) configuration).isNativeAddressBookAvailable()) {
                super.login();
            } else {
                // in case the account is not configured we can ask if the user want to restore the contacts
                String message = getLocalization().getLanguage("alert_credentials_changed_contacts_reset");
                PlatformFactory.getDialogManager().showAlertDialog(
                        screen,
                        "",
                        message,
                        continueCB,
                        () -> AndroidLoginScreenController.super.login(),
                        cancelCB,
                        () -> {});
            }
        } else {
            super.login();
        }
    }

    public void checkUserDisabled() {
        AutologoutWarningDisplayer.userDisabled(controller, screen);
    }

    public void checkForceLogout() {
        AutologoutWarningDisplayer.invalidCredentials(controller, screen);
        // Besides the invalid-credentials warning, this also posts the changed-credentials
        // notification.
        new NotificationController(controller).showNotificationChangedCredentials();
    }
}
