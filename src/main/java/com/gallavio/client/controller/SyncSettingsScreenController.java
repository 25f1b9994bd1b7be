/*
 * Binds the sync settings screen to the stored configuration and to the global analytics
 * preferences. The constructor rebuilds the screen items, initializate copies stored values into
 * the screen, hasChanges compares the screen against what is stored, and saveSettings writes the
 * values back and persists them with one save call. The same customization flags gate all three
 * methods, so a hidden log or analytics section is never compared or written. sendLog runs the
 * upload through SendLogHandler and posts its callbacks to the UI thread of the held activity.
 */
package com.gallavio.client.controller;

import android.app.Activity;

import com.gallavio.analytics.Analytics;
import com.gallavio.client.configuration.Configuration;
import com.gallavio.client.customization.Customization;
import com.gallavio.client.localization.Localization;
import com.gallavio.client.ui.DisplayManager;
import com.gallavio.client.ui.SyncSettingsScreen;

/**
 * Controller of the sync settings: fills the screen from the configuration (log level, roaming,
 * bandwidth saver, analytics, lock screen background), tells whether the user changed anything,
 * and stores the screen values back.
 */
public class SyncSettingsScreenController {

    /**
     * Boolean configuration key for the lock screen background option. It is always read with a
     * default of false, so an unset key means off.
     */
    private static final String CONF_KEY_LOCK_SCREEN_BACKGROUND = "LOCK_SCREEN_BACKGROUND";

    private final Controller controller;
    private final SyncSettingsScreen screen;
    private final boolean autoSync;
    private final Activity activity;
    private final Configuration configuration;
    private final Customization customization;
    private final Localization localization;
    private final DisplayManager displayManager;

    public SyncSettingsScreenController(Controller controller, SyncSettingsScreen screen, boolean autoSync,
                                        Activity activity) {
        this.controller = controller;
        this.screen = screen;
        this.autoSync = autoSync;
        this.activity = activity;
        // The services are taken from the controller once, and these references are used for the
        // life of this object.
        this.configuration = controller.getConfiguration();
        this.customization = controller.getCustomization();
        this.localization = controller.getLocalization();
        this.displayManager = controller.getDisplayManager();
        // Made here, before the tab lays out its sections, so the tab can place it
        screen.removeAllItems();
        screen.createBandwidthSaverSetting(autoSync);
    }

    /** Shows the sections the customization allows, with the stored values. */
    public void initializate() {
        // The send log command is decided only inside the log section, since the whole section is
        // hidden otherwise.
        if (customization.isLogEnabledInSettingsScreen()) {
            screen.setViewLogLevel(configuration.getLogLevel());
            if (customization.sendLogEnabled()) {
                screen.enableSendLogCommand(true);
            } else {
                screen.hideSendLogCommand();
            }
        } else {
            screen.hideLogsSection();
        }

        // Roaming has no customization flag, so it is always shown and always compared and saved.
        screen.setRoamingMode(configuration.getRoamingSaverStatus());

        // Analytics state comes from Analytics.preferences, not from this configuration, and is
        // shown only when the monitor framework is enabled.
        if (customization.isMonitorFrameworkEnabled()) {
            screen.setMonitorEnabled(isMonitorEnabled());
        } else {
            screen.hideAnalyticsSettings();
        }

        screen.setLockScreenBackground(isLockScreenBackgroundEnabled());
    }

    /**
     * Returns true at the first difference, checking log level, roaming, monitor and then lock
     * screen. The log and monitor checks are skipped when their sections are hidden, matching what
     * initializate showed. Example: if the stored roaming is true and the screen shows false, this
     * returns true without reading the monitor or lock screen values.
     */
    public boolean hasChanges() {
        if (customization.isLogEnabledInSettingsScreen()
                && screen.getViewLogLevel() != configuration.getLogLevel()) {
            return true;
        }
        if (screen.getRoamingStatus() != configuration.getRoamingSaverStatus()) {
            return true;
        }
        if (customization.isMonitorFrameworkEnabled() && screen.getIsMonitorEnabled() != isMonitorEnabled()) {
            return true;
        }
        return screen.getLockScreenBackgroundStatus() != isLockScreenBackgroundEnabled();
    }

    /**
     * Writes every shown value to the configuration and persists everything with the single save
     * call at the end. The bandwidth saver value is written even though hasChanges does not
     * compare it.
     */
    public void saveSettings() {
        if (customization.isLogEnabledInSettingsScreen()) {
            configuration.setLogLevel(screen.getViewLogLevel());
        }
        configuration.setRoamingSaverStatus(screen.getRoamingStatus());
        configuration.setBandwidthSaverStatus(screen.getBandwidthSaverStatus());
        if (customization.isMonitorFrameworkEnabled()) {
            Analytics.preferences.setEnabled(screen.getIsMonitorEnabled());
        }
        // The updater is switched only when the new value differs from the stored one. The
        // comparison must therefore run before the key is overwritten below, or both sides would
        // always be equal.
        boolean lockScreen = screen.getLockScreenBackgroundStatus();
        if (lockScreen != isLockScreenBackgroundEnabled()) {
            if (lockScreen) {
                screen.eneableLockScreenBackgroundUpdater();
            } else {
                screen.disableLockScreenBackgroundUpdater();
            }
        }
        configuration.saveBooleanKey(CONF_KEY_LOCK_SCREEN_BACKGROUND, lockScreen);
        configuration.save();
    }

    /** Opens the choice of the folders that are uploaded automatically. */
    public void showAutoUploadView() {
        displayManager.showScreen(Controller.ScreenID.WATCHFOLDER_SELECTION_SCREEN_ID);
    }

    /** Sends the log to the server; the command is disabled while it runs. */
    public void sendLog() {
        // A new SendLogHandler is made for each call. Every observer callback posts its screen and
        // display changes through runOnUiThread.
        new SendLogHandler(controller).sendLog(new SendLogHandler.SendLogObserver() {
            @Override
            public void sendLogStarted() {
                activity.runOnUiThread(() -> screen.enableSendLogCommand(false));
            }

            @Override
            public void sendLogCompleted(int result) {
                activity.runOnUiThread(() -> {
                    screen.enableSendLogCommand(true);
                    // Any result other than SEND_LOG_STATUS_OK shows the failure text.
                    String message = result == SendLogHandler.SEND_LOG_STATUS_OK
                            ? localization.getLanguage("settings_send_log_ok")
                            : localization.getLanguage("settings_send_log_failed");
                    displayManager.showMessage(message);
                });
            }
        });
    }

    private boolean isMonitorEnabled() {
        return Analytics.preferences.isEnabled();
    }

    /**
     * An unset key reads as false, which is what the screen shows and compares before the option
     * was ever saved.
     */
    private boolean isLockScreenBackgroundEnabled() {
        return configuration.loadBooleanKey(CONF_KEY_LOCK_SCREEN_BACKGROUND, false);
    }
}
