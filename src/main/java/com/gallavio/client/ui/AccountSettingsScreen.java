package com.gallavio.client.ui;

/**
 * User interface that is presented when the setting of the Account
 */
public interface AccountSettingsScreen extends Screen {
	
    /**
     * Key under which the tab to open is passed; its value is one of the TAB_ACCOUNT_ constants
     * below.
     */
    public static final String TAB_ID="TABID";
    /**
     * Tab indices start at 0, so personal information is the first tab and storage the second.
     */
    public static final int TAB_ACCOUNT_PERSONAL_INFORMATION=0;
    public static final int TAB_ACCOUNT_STORAGE=1;

    /*
     * Indicates if there were changes made to the profile before leaving the screen
     */
    boolean hasProfileChanges();

    /**
     * Notify the listeners about the change of the account
     */
    void notifyAccountChange();

    /**
     * called when the delete is ended and the Trash screen can perform
     * operations related to the trash sync. For exemple show the new empty screen.
     * The concrete screen has to implement the logic too, because we need to wait the delete
     * with the Empty Trash screen
     */
    void endTrashDelete();

    /*
     * Performs the exit action according to the Option opened in the activity:
     *
     * - If the platform is iOS 'Done' means doing nothing and dismiss the account settings screen.
     *
     * - Else the platform is Android:
     * 'Done' means that the account settings screen was opened through
     * "commit_sync_settings" action, and therefore Done means setting
     * the result of IntentService as OK and finishing the activity.
     */
    public void performExit();

    /**
     * Called when the profile update process is finished.
     */
    void endUpdateUserProfile();

    /**
     * Disconnects the casting service
     */
    void disconnectCast();
}
