package com.gallavio.android.controller;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.gallavio.android.activities.AndroidDisplayManager;
import com.gallavio.client.controller.Controller;
import com.gallavio.client.localization.Localization;
import com.gallavio.client.ui.Screen;

/**
 * Logic of the dialog that is shown when attempting to use a command that
 * is not supported by the client.
 */
public class UnsupportedClientActionDialogController {

    private Screen screen;
    private Context context;

    public UnsupportedClientActionDialogController(Screen screen, Context context) {
        this.screen = screen;
        this.context = context;
    }

    /**
     * If the unsupported client action flag is raised, shows the unsupported
     * client command dialog.
     */
    public void checkAndShowUnsupportedMessage() {
        String isClientActionUnsupported =
                Controller.getGlobalProperties().get(Controller.GlobalProperty.UNSUPPORTED_COMMAND);
        if (isClientActionUnsupported != null && isClientActionUnsupported.equals("true")) {
            showGoToStoreDialog();
            // Set the global property to its default value to avoid showing it again
            Controller.getGlobalProperties().remove(Controller.GlobalProperty.UNSUPPORTED_COMMAND);
        }
    }

    private void showGoToStoreDialog() {
        AndroidDisplayManager displayManager = (AndroidDisplayManager) Controller.getInstance().getDisplayManager();
        Localization localization = Controller.getInstance().getLocalization();
        // The ok answer opens the store page; the cancel answer does nothing.
        displayManager.askGeneralTwoAnswersQuestion(
                screen,
                localization.getLanguage("client_action_unsupported_dialog_message"),
                new Runnable() {
                    @Override
                    public void run() {
                        launchGoToStoreActivity();
                    }
                },
                localization.getLanguage("client_action_unsupported_dialog_ok"),
                new Runnable() {
                    @Override
                    public void run() {

                    }
                },
                localization.getLanguage("client_action_unsupported_dialog_cancel"),
                0);

    }

    private void launchGoToStoreActivity() {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse("market://details?id="+context.getApplicationContext().getPackageName()));
        context.startActivity(i);
    }
}
