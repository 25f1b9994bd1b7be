package com.gallavio.client.ui;

import com.gallavio.client.ui.view.RefreshablePluginViewContainer;

/**
 * The main screen of the application
 */
public interface MainScreen extends Screen, RefreshablePluginViewContainer {

    /**
     * Extra that selects which widget the main screen shows.
     */
    String EXTRA_WIDGET_ID = "EXTRA_WIDGET_ID";

    /** Close the Activity containing the main screen */
    public void close();

    /** Update the main screen title to the given value */
    public void setTitle(String title);

    /** Hides the side menu */
    public void hideDrawer();

    /**
     * Sets the runnable to be executed when the Drawer is left idle before closing.
     *
     * @param runnableToBeExecuted the runnable to be executed before closing or null to reset the timer.
     */
    public void setDrawerIdleRunnable(Runnable runnableToBeExecuted);

    /** Shows the Invitation to rate the application */
    public void showInvitationToRate();

    /** Set the visibility of the side menu banner */
    public void updateSideMenuBannerVisibility(boolean isCurrentVersionBlackListed);

    /**
     * Reports the current session to the monitor.
     */
    void reportSessionToMonitor();

    /*
     * return : the id of the selected item on the active bottom bar or 0 if the active bottom bar is hidden
     */
    int getSelectedItemPluginId();

    /*
     * called when the selected item in the active bottom bar changes
     * itemId: the id of the new item
     */
    void onBottomBarItemIdChanged(int itemId);

}
