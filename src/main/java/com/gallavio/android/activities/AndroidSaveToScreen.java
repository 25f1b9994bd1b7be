package com.gallavio.android.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Button;

import be.basecompany.basecloud.R;
import com.gallavio.android.AppInitializer;
import com.gallavio.android.fragments.AndroidSaveToFileBrowserView;
import com.gallavio.android.source.media.MediaSourcePluginConfig;
import com.gallavio.client.controller.Controller;
import com.gallavio.client.localization.Localization;
import com.gallavio.client.source.SourcePlugin;
import com.gallavio.client.ui.DisplayManager;
import com.gallavio.client.ui.SaveToScreen;
import com.gallavio.util.Log;

import java.io.File;

/**
 * The "save to" screen: lets the user browse the device folders (AndroidSaveToFileBrowserView,
 * starting at the source's last save location) and returns the chosen folder as
 * RESULT_PATH_SELECTED, with PARAM_BWS_FORCED passed back, to the screen that asked for it.
 */
public class AndroidSaveToScreen extends ScreenBasicFragmentActivity implements SaveToScreen {

    private static final String TAG_LOG = AndroidSaveToScreen.class.getSimpleName();
    private static final String FILE_BROWSER_TAG = AndroidSaveToFileBrowserView.class.getSimpleName();

    public static final String RESULT_PATH_SELECTED = "RESULT_PATH_SELECTED";

    private AndroidSaveToFileBrowserView fileBrowserView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Localization localization = AppInitializer.i(this).getLocalization();

        // The file browser's container keeps a fixed id (android.R.id.list), so the fragment
        // restored after a recreation finds it again
        setContentView(R.layout.actsaveto);
        Button saveButton = findViewById(R.id.saveto_save_button);
        saveButton.setText(localization.getLanguage("dialog_save"));
        saveButton.setOnClickListener(v -> saveToCurrentFolder());

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(localization.getLanguage("save_to_screen_title"));
        }

        fileBrowserView = (AndroidSaveToFileBrowserView) getSupportFragmentManager().findFragmentByTag(FILE_BROWSER_TAG);
        if (fileBrowserView == null) {
            fileBrowserView = new AndroidSaveToFileBrowserView();
            fileBrowserView.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.list, fileBrowserView, FILE_BROWSER_TAG)
                    .commit();
        }
    }

    private void saveToCurrentFolder() {
        File folder = fileBrowserView.getCurrentFolder();
        if (folder == null) {
            Log.error(TAG_LOG, "No folder to save to");
            return;
        }
        rememberLocation(folder);
        Intent result = new Intent();
        result.putExtra(RESULT_PATH_SELECTED, folder);
        result.putExtra(PARAM_BWS_FORCED, getIntent().getBooleanExtra(PARAM_BWS_FORCED, false));
        setResult(RESULT_OK, result);
        finish();
    }

    /**
     * The folder becomes the starting one of the next save from the same source.
     */
    private void rememberLocation(File folder) {
        Controller controller = AppInitializer.i(this).getController();
        SourcePlugin sourcePlugin = controller.getRefreshablePluginManager()
                .getSourcePlugin(getIntent().getIntExtra(DisplayManager.REFRESHABLE_PLUGIN_ID_PARAM, -1));
        if (sourcePlugin != null && sourcePlugin.getConfig() instanceof MediaSourcePluginConfig) {
            MediaSourcePluginConfig config = (MediaSourcePluginConfig) sourcePlugin.getConfig();
            config.setLastSaveToLocation(folder.getPath());
            config.save();
        }
    }

    @Override
    public void onBackPressed() {
        // Going up a folder first; leaving the screen saves nothing
        if (fileBrowserView == null || !fileBrowserView.onBackPressed()) {
            setResult(RESULT_CANCELED);
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            setResult(RESULT_CANCELED);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public Controller.ScreenID getScreenId() {
        return Controller.ScreenID.SAVE_TO_SCREEN_ID;
    }
}
