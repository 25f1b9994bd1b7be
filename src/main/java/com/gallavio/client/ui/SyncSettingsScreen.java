/*
 * Settings UI contract that does not extend Screen. Callers hide optional sections and toggle the
 * send-log command, lock-screen background and its updater, monitor and roaming mode. They can
 * also build a bandwidth-saver setting and read current values back as ints or booleans.
 */
package com.gallavio.client.ui;

public interface SyncSettingsScreen {

    void removeAllItems();

    void hideRoamingSection();

    void hideSendLogCommand();

    void hideLogsSection();

    void enableSendLogCommand(boolean state);

    void setLockScreenBackground(boolean enable);

    void eneableLockScreenBackgroundUpdater();

    void disableLockScreenBackgroundUpdater();

    SettingsUIItem createBandwidthSaverSetting(boolean noTitle);

    boolean getBandwidthSaverLargeItemCheckBoxStatus();

    int getBandwidthSaverStatus();

    boolean getLockScreenBackgroundStatus();

    int getViewLogLevel();

    void setViewLogLevel(int level);

    void hideAnalyticsSettings();

    void setRoamingMode(int currentMode);

    int getRoamingStatus();

    boolean getIsMonitorEnabled();

    void setMonitorEnabled(boolean value);

}
