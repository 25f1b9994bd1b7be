package com.gallavio.android.activities.settings;

import android.app.Activity;
import android.widget.LinearLayout;

import com.gallavio.android.AppInitializer;
import com.gallavio.client.customization.Customization;
import com.gallavio.client.localization.Localization;
import com.gallavio.client.ui.SettingsUIItem;

/**
 * The settings of one source, shown as a view inside its screen. With auto save on, each change
 * the user makes is saved at once; otherwise it is saved when the screen calls saveSettings.
 */
public abstract class AndroidSourceSettingsView extends LinearLayout implements SettingsUIItem {

    protected final Activity activity;
    protected final Localization loc;
    protected final Customization customization;

    private boolean autoSave;

    public AndroidSourceSettingsView(Activity activity) {
        super(activity);
        this.activity = activity;
        AppInitializer initializer = AppInitializer.i(activity);
        this.loc = initializer.getLocalization();
        this.customization = initializer.getCustomization();
        setOrientation(VERTICAL);
    }

    public void setAutoSave(boolean autoSave) {
        this.autoSave = autoSave;
    }

    protected boolean isAutoSave() {
        return autoSave;
    }

    /**
     * The answer to a permission request the view made; the hosting screen hands it over.
     */
    public void onRequestPermissionsResult(int requestCode, int[] grantResults) {
    }

    /**
     * Called when the owner is done with this view; subclasses release here what they hold.
     */
    public void onDestroyView() {
    }
}
