/*
 * Works in three steps. loadSettings reads the value, hasChanges reports whether the user altered
 * it, and saveSettings writes it back into the configuration.
 */
package com.gallavio.client.ui;

import com.gallavio.client.configuration.Configuration;

/**
 * One setting shown on a settings screen: it loads its value from the configuration, tells whether
 * the user changed it and saves it back.
 */
public interface SettingsUIItem {

    void loadSettings(Configuration configuration, boolean isAutoUpload);

    boolean hasChanges();

    void saveSettings(Configuration configuration);
}
