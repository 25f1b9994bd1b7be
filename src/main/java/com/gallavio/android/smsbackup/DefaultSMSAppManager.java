/*
 * Switches the system's default SMS app to a chosen package and later offers to hand the role
 * back. Before asking for a change, the current default package is saved in the controller store.
 * When SMS backup is enabled and this app still holds the role,
 * checkAndRestoreDefaultSMSApplication shows a dialog whose action asks the system to make that
 * saved package the default again. Both requests go through startActivityForResult, so their
 * results arrive in the hosting activity.
 */
package com.gallavio.android.smsbackup;

import android.app.Activity;
import android.content.Intent;
import android.provider.Telephony;

import com.gallavio.client.controller.Controller;
import com.gallavio.client.localization.Localization;
import com.gallavio.client.localization.LocalizationUtils;
import com.gallavio.client.ui.Screen;
import com.gallavio.platform.PlatformFactory;

public class DefaultSMSAppManager {
    /**
     * Request codes passed to startActivityForResult so the activity's result handling can tell
     * the change request from the restore request.
     */
    public static final int CHANGE_DEFAULT_APP_REQUEST_CODE = 2;
    public static final int RESTORE_DEFAULT_APP_REQUEST_CODE = 3;

    private static final String PREVIOUS_DEFAULT_SMS_APP_KEY = "previous_default_sms_app";

    private Activity activity;

    public DefaultSMSAppManager(Activity activity) {
        this.activity = activity;
    }

    public boolean isDefaultSMSApplication() {
        String defaultSMSApp = Telephony.Sms.getDefaultSmsPackage(activity);
        return getPackageName().equals(defaultSMSApp);
    }

    public void showChangeSMSAppDisclamer() {
        showChangeSMSAppDisclamer(getPackageName());
    }

    public void showChangeSMSAppDisclamer(String packageName) {
        // The default app in place before this one is kept, so that it can be restored later.
        String defaultSMSApp = Telephony.Sms.getDefaultSmsPackage(activity);
        // Skipped when there is no default or this app already is the default, so a second call
        // after this app took over does not overwrite the saved package with its own name.
        if (defaultSMSApp != null && !getPackageName().equals(defaultSMSApp)) {
            Controller.getInstance().getStore().put(PREVIOUS_DEFAULT_SMS_APP_KEY, defaultSMSApp);
        }
        Intent intent = new Intent(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT);
        intent.putExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME, packageName);
        activity.startActivityForResult(intent, CHANGE_DEFAULT_APP_REQUEST_CODE);
    }

    public void checkAndRestoreDefaultSMSApplication() {
        if (Controller.getInstance().getCustomization().isSMSBackupEnabled() && isDefaultSMSApplication()) {
            showRestoreDefaultDialog();
        }
    }

    private void showRestoreDefaultDialog() {
        Localization localization = Controller.getInstance().getLocalization();
        String message = LocalizationUtils.getMessageWithAppName(localization, "change_default_sms_application");
        String okText = localization.getLanguage("change_default_sms_application_positive_action");
        // The activity must also be a Screen or this cast fails; the positive button runs
        // handleDialogAction.
        PlatformFactory.getDialogManager().showAlertDialog((Screen) activity, null, message, okText, () -> handleDialogAction());
    }

    private void handleDialogAction() {
        // The system asks to make the default app kept by showChangeSMSAppDisclamer the default again.
        Intent intent = new Intent(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT);
        // If no package was ever saved, the package-name extra holds null.
        intent.putExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME,
                Controller.getInstance().getStore().<String>getOptional(PREVIOUS_DEFAULT_SMS_APP_KEY, String.class).orElse(null));
        activity.startActivityForResult(intent, RESTORE_DEFAULT_APP_REQUEST_CODE);
    }

    private String getPackageName() {
        return activity.getPackageName();
    }
}
