package com.gallavio.android.activities.settings;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.gallavio.android.AndroidConfiguration;
import com.gallavio.android.AppInitializer;
import com.gallavio.client.controller.Controller;
import com.gallavio.client.customization.Customization;
import com.gallavio.client.localization.Localization;

/**
 * A tab of the settings screen: a view that edits a group of settings and saves them on request.
 * initialize gives it the application's controller, configuration, customization and
 * localization.
 */
public abstract class AndroidSettingsTab extends LinearLayout {

    protected Controller controller;
    protected AndroidConfiguration configuration;
    protected Customization customization;
    protected Localization localization;

    public AndroidSettingsTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    protected void initialize(Context context) {
        AppInitializer initializer = AppInitializer.i(context);
        controller = initializer.getController();
        configuration = initializer.getConfiguration();
        customization = initializer.getCustomization();
        localization = initializer.getLocalization();
    }

    /**
     * Saves the settings of the tab and reports the result to the callback.
     */
    public abstract void saveSettings(SaveSettingsCallback saveScreenCB);

    /**
     * Whether the tab holds changes that are not saved.
     */
    public abstract boolean hasChanges();
}
