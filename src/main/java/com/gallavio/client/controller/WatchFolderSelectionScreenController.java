/*
 * Tracks whether a configuration change arrives while the watch folder selection screen is active,
 * and sends one analytics event for it when the screen pauses. screenResume registers this object
 * on the bus for configuration-change messages and clears the flag. receiveMessage sets the flag.
 * screenPause unregisters and reports the event only if the flag is set. Calls are expected in
 * resume-then-pause pairs, so the flag only reflects changes made during the current visit.
 */
package com.gallavio.client.controller;

import com.gallavio.analytics.Analytics;
import com.gallavio.analytics.constants.Event;
import com.gallavio.analytics.monitor.Monitor;
import com.gallavio.client.configuration.Configuration;
import com.gallavio.util.Log;
import com.gallavio.util.bus.Bus;
import com.gallavio.util.bus.BusMessage;
import com.gallavio.util.bus.BusMessageHandler;

/**
 * Controller for WatchFolderSelectionScreen.
 *
 */
public class WatchFolderSelectionScreenController implements BusMessageHandler {
    private static final String TAG_LOG = "WatchFolderSelectionScreenController";
    /**
     * Cleared on resume and set by any number of change messages, so several changes during one
     * visit still produce a single event on pause.
     */
    private boolean configurationChanged;
    private final Monitor monitor;

    public WatchFolderSelectionScreenController() {
        super();
        this.monitor = Analytics.monitor;
    }

    @Override
    public boolean runOnSeparateThread() {
        return false;
    }

    /**
     * Takes the Monitor as a parameter instead of the shared Analytics.monitor, so a different
     * monitor can receive the event.
     */
    protected WatchFolderSelectionScreenController(Monitor monitor) {
        super();
        this.monitor = monitor;
    }

    public void screenResume() {
        Bus.getInstance().registerMessageHandler(Configuration.ConfigurationChangeMessage.class, this);
        configurationChanged = false;
    }
    public void screenPause() {
        Bus.getInstance().unregisterMessageHandler(Configuration.ConfigurationChangeMessage.class, this);
        if (configurationChanged) {
            reportConfigurationChangedToAnalytics();
        }
    }

    private void reportConfigurationChangedToAnalytics() {
        Log.debug(TAG_LOG, () -> "Auto-Upload configuration changed is reported.");
        monitor.sendEvent(Event.WATCHFOLDER_CONF_CHANGED);
    }

    @Override
    public void receiveMessage(BusMessage message) {
        if (message instanceof Configuration.ConfigurationChangeMessage) {
            handleConfigurationChangedMessage();
        }
    }

    private void handleConfigurationChangedMessage() {
        Log.debug(TAG_LOG, () -> "Configuration has been changed");
        configurationChanged = true;
    }
}
