package com.gallavio.client.controller;

import com.gallavio.client.account.AccountQuotaHandler;
import com.gallavio.client.configuration.Configuration;
import com.gallavio.client.localization.Localization;
import com.gallavio.client.ui.AccountSettingsScreen;
import com.gallavio.client.ui.DisplayManager;
import com.gallavio.domain.profile.ProfileHelper;
import com.gallavio.util.Log;
import com.gallavio.util.StringUtil;
import com.gallavio.util.bus.BusMessage;

/**
 * Mediate the communication between the account settings screen view and the datastore.
 */
public class AccountSettingsScreenController {

    private static final String TAG_LOG = AccountSettingsScreenController.class.getSimpleName();

    /**
     * Passed as the screen parameter when the choose-subscription screen is opened from account
     * settings.
     */
    private static String UPDATE_PLAN = "updatePlan";

    private AccountSettingsScreen screen = null;
    private Controller controller = null;
    private Localization localization = null;
    private Configuration configuration = null;
    private DisplayManager displayManager = null;
    private ProfileHelper profileHelper = null;
    /**
     * Trash count as last read by InitTrashedItemsCountThread; -1 until that read completes, so
     * emptyTrash() shows the empty-trash message rather than the confirmation while the count is
     * unknown.
     */
    private int itemsToTrash = -1;

    private AccountQuotaHandler accountQuotaHandler;

    /**
     * Creates a new instance of AccountSettingsScreenController
     * @param controller the application controller
     * @param screen the screen to which this controller is associated
     */
    public AccountSettingsScreenController(Controller controller, AccountSettingsScreen screen) {
        this.controller = controller;
        this.localization = controller.getLocalization();
        this.configuration = controller.getConfiguration();
        this.displayManager = controller.getDisplayManager();
        this.screen = screen;
        this.accountQuotaHandler = createAccountQuotaHandler(configuration);
        this.profileHelper = new ProfileHelper(this.controller);
    }

    /**
     * Overridable so a subclass can supply its own quota handler; it is called from the
     * constructor, before profileHelper is set.
     */
    protected AccountQuotaHandler createAccountQuotaHandler(Configuration configuration) {
        return new AccountQuotaHandler(configuration);

    }

    /**
     * The trashed item count is fetched on a background thread; itemsToTrash stays at its previous
     * value until it returns, and keeps it if the fetch fails.
     */
    public void initTrash() {
        Thread initTrashedItemsCountThread = new InitTrashedItemsCountThread();
        initTrashedItemsCountThread.start();
    }

    /**
     * Normalizes the phone number passed in input, removing 00 at the beginning and adding + if
     * needed
     * @param phoneNumber the phone number to normalize
     * @return the normalized phone number
     */
    public String normalizePhoneNumber(String phoneNumber) {

        // Null and empty input are returned unchanged. Example: "0039123" becomes "+39123",
        // "39123" becomes "+39123", "+39123" is left as is.
        if (StringUtil.isNotNullNorEmpty(phoneNumber)){
            if (phoneNumber.startsWith("00")) {
                // Replace initial 00 with +
                phoneNumber = "+" + phoneNumber.substring(2);
            } else if (!phoneNumber.startsWith("+")) {
                // Prepend +
                phoneNumber = "+" + phoneNumber;
            }
        }

        return phoneNumber;
    }

    /**
     * Display an alert to get the confimation about the logout and perform the operation
     */
    public void promptLogout() {
        if (Log.isLoggable(Log.TRACE)) {
            Log.trace(TAG_LOG, "logout");
        }

        String message = localization.getLanguage("dialog_logout");
        Runnable command = () -> {
            // The user has confirmed that he wants to perform the logout
            controller.getLogoutHandler().logoutAccountSettingScreen();
            screen.disconnectCast();
            screen.notifyAccountChange();
        };

        Runnable commandCancel = () -> {
            //do nothing
        };
        // The cancel command is a no-op, so declining leaves the session and the screen untouched.
        displayManager.askYesNoQuestion(screen, message, command, commandCancel, 0);
    }

    /**
     * This method is called when the user goes back without saving or canceling the settings.
     * If the user confirms to discard the changes, the data are discarded and the screen
     * is changed to the preivous screen.
     */
    public void promptConfirmExit() {
        String message = localization.getLanguage("account_prompt_discard_changes");
        Runnable command = () -> {
            // Leaves without saving; the pending profile changes are discarded.
            screen.performExit();
        };
        Runnable commandCancel = () -> {
            //do nothing
        };

        displayManager.askOkCancelQuestion(screen, message, command, commandCancel, 0);
    }

    public void emptyTrash() {
        if (Log.isLoggable(Log.TRACE)) {
            Log.trace(TAG_LOG, "emptyTrash");
        }

        try {
            // Connectivity is checked before the question and again when it is confirmed, because
            // the connection can drop while the dialog is open.
            if(displayManager.isConnectionAvailableOrDisplayMessage(screen, localization.getLanguage("no_connection_toast"))) {
                // Zero, or -1 while the count is unknown, shows the "trash is empty" message
                // instead of asking.
                if(itemsToTrash > 0) {
                    String message = localization.getLanguageWithNumber("accountsettings_dialog_trash_question", itemsToTrash);
                    Runnable commandOk = () -> {
                        if (displayManager.isConnectionAvailableOrDisplayMessage(screen,localization.getLanguage("no_connection_toast"))) {
                            Thread emptyTrashThread = new EmptyTrashThread();
                            emptyTrashThread.start();
                        }
                    };
                    displayManager.askEmptyTrashQuestion(screen, message, commandOk, null, 0);
                } else {
                    String message = localization.getLanguage("accountsettings_dialog_empty_trash_message");
                    displayManager.showMessage(screen, message);
                }
            }
        } catch (Exception e) {
            // Any failure here is only logged; the user gets no dialog.
            Log.error(TAG_LOG, "Cannot do empty trash.", e);
        }
    }

    public void chooseSubscription() {
        if (Log.isLoggable(Log.TRACE)) {
            Log.trace(TAG_LOG, "chooseSubscription");
        }

        try {
            //The choose subscription screen has to show only if connectivity is ok
            if (displayManager.isConnectionAvailableOrDisplayMessage(screen, localization.getLanguage("no_connection_toast"))) {
                displayManager.showScreen(Controller.ScreenID.CHOOSE_SUBSCRIPTION_SCREEN_ID, UPDATE_PLAN, null);
            }

        } catch (Exception e) {
            Log.error(TAG_LOG, "Cannot show choose subscription screen", e);
        }
    }

    public boolean checkForChanges() {
        return screen.hasProfileChanges();
    }

    public void displayMessage(String message) {
        displayManager.showMessage(screen, message);
    }

    public static class ProfileUpdatedMessage extends BusMessage {
    }

    private class InitTrashedItemsCountThread extends Thread {

        @Override
        public void run() {
            try{
                // Written from a worker thread and read on the caller's thread without
                // synchronization.
                itemsToTrash = accountQuotaHandler.getAllTrashedItemsCount();
            } catch (Exception e) {
                Log.error(TAG_LOG, "Failed to retrieve trashed items count", e);
            }
        }
    }
    private class EmptyTrashThread extends Thread {
        @Override
        public void run() {
            try {
                // endLoading runs in finally, so the completion message is shown and the count
                // reset even if the deletion throws.
                startLoading();
                accountQuotaHandler.deleteAllSoftDeletedItems();
            } catch (Exception e) {
                Log.error(TAG_LOG, "Failed to empty trash ", e);
            } finally {
                endLoading();
            }
        }

        private void startLoading() {
            if (Log.isLoggable(Log.DEBUG)) {
                Log.debug(TAG_LOG, "Start empty trash");
            }
         }

        private void endLoading() {
            if (Log.isLoggable(Log.DEBUG)) {
                Log.debug(TAG_LOG, "End empty trash");
            }
            // Reports the count taken before deletion; it is shown even when
            // deleteAllSoftDeletedItems failed.
            String message = localization.getLanguageWithNumber("accountsettings_trash_message", itemsToTrash);
            displayManager.showMessage(screen, message);
            // Reset to 0 so a second request shows the "trash is empty" message until initTrash
            // runs again.
            itemsToTrash = 0;
            screen.endTrashDelete();
        }

    }
}
