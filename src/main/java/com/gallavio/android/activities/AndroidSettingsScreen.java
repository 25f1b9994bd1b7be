package com.gallavio.android.activities;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ScrollView;

import com.gallavio.android.activities.settings.AndroidSyncSettingsTab;
import com.gallavio.android.activities.settings.SaveSettingsCallback;
import com.gallavio.client.controller.Controller;

/**
 * The settings screen: hosts AndroidSyncSettingsTab and saves its changes when the screen is left.
 * The SETTING_LAYOUT_ID_PARAM extra (AndroidDisplayManager.showSpecificSettingLayout) scrolls to
 * that settings section.
 */
public class AndroidSettingsScreen extends ScreenBasicFragmentActivity {

    private AndroidSyncSettingsTab settingsTab;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final ScrollView scrollView = new ScrollView(this);
        settingsTab = new AndroidSyncSettingsTab(this, null);
        scrollView.addView(settingsTab);
        setContentView(scrollView);
        settingsTab.initialize(true, this);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(Controller.getInstance().getLocalization().getLanguage("menu_settings"));
        }
        final View section = findViewById(getIntent().getIntExtra(AndroidDisplayManager.SETTING_LAYOUT_ID_PARAM, View.NO_ID));
        if (section != null) {
            scrollView.post(() -> {
                Rect rect = new Rect();
                section.getDrawingRect(rect);
                scrollView.offsetDescendantRectToMyCoords(section, rect);
                scrollView.scrollTo(0, rect.top);
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // back from the watch-folder screen, the auto-upload row shows its new state
        settingsTab.updateAutouploadSection();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (settingsTab.hasChanges()) {
            settingsTab.saveSettings(new SaveSettingsCallback(true, 1));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public Controller.ScreenID getScreenId() {
        return Controller.ScreenID.SETTINGS_SCREEN_ID;
    }
}
