package com.gallavio.android.activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ListView;

import be.basecompany.basecloud.R;

import com.gallavio.android.AppInitializer;
import com.gallavio.client.configuration.Configuration;
import com.gallavio.client.controller.Controller;
import com.gallavio.client.controller.WatchFolderSelectionScreenController;
import com.gallavio.client.source.WatchFolderController;
import com.gallavio.client.watchfolders.WatchFolderBucket;
import com.gallavio.util.Log;

import io.reactivex.schedulers.Schedulers;

/**
 * The choice of the folders that are uploaded automatically (WATCHFOLDER_SELECTION_SCREEN_ID):
 * the auto-upload switch and the phone's folders (WatchFolderController's buckets), each with its
 * own switch. WatchFolderSelectionScreenController reports a change to analytics when the screen
 * is left.
 */
public class AndroidWatchFolderSelectionScreen extends ScreenBasicFragmentActivity {

    private static final String TAG_LOG = AndroidWatchFolderSelectionScreen.class.getSimpleName();

    private final WatchFolderSelectionScreenController selectionController = new WatchFolderSelectionScreenController();
    private Configuration configuration;
    private WatchFolderController watchFolderController;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Controller controller = AppInitializer.i(getApplicationContext()).getController();
        configuration = controller.getConfiguration();
        watchFolderController = controller.getWatchFolderController();
        setContentView(R.layout.actwatchfolderselection);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.watchfolder_selection_title);

        CompoundButton global = findViewById(R.id.watchfolder_global_switch);
        global.setChecked(watchFolderController.isGlobalAutoImport());
        global.setOnCheckedChangeListener((button, checked) -> {
            configuration.setAutomaticImportItemsIntoDigitalLife(checked);
            configuration.save();
        });

        watchFolderController.updateBucketEntries();
        ListView list = findViewById(R.id.watchfolder_list);
        list.setAdapter(new BucketAdapter());
    }

    @Override
    protected void onResume() {
        super.onResume();
        selectionController.screenResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        selectionController.screenPause();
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
        return Controller.ScreenID.WATCHFOLDER_SELECTION_SCREEN_ID;
    }

    /** One row per bucket: its name on a switch that turns its auto-upload on or off. */
    private class BucketAdapter extends ArrayAdapter<WatchFolderBucket> {

        BucketAdapter() {
            super(AndroidWatchFolderSelectionScreen.this, R.layout.vwwatchfolderrow,
                    watchFolderController.getAllWatchFolderBuckets());
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CompoundButton row = (CompoundButton) (convertView != null ? convertView
                    : getLayoutInflater().inflate(R.layout.vwwatchfolderrow, parent, false));
            WatchFolderBucket bucket = getItem(position);
            row.setOnCheckedChangeListener(null);
            row.setText(bucket.getName());
            row.setChecked(watchFolderController.isAutoImport(bucket.getId()));
            row.setOnCheckedChangeListener((button, checked) -> {
                cd().add(watchFolderController.setAutoUploadForBucketEnabled(bucket.getId(), checked)
                        .subscribeOn(Schedulers.io())
                        .subscribe(() -> { }, e -> Log.error(TAG_LOG, "Import of folder " + bucket.getName() + " failed", e)));
                configuration.save();
            });
            return row;
        }
    }
}
