/*
 * Runs the screen where the user picks items from one source and uploads them. onCreate resolves
 * the source from the intent extras, builds an AndroidSelectiveUploadScreenController over it and
 * the pending upload repository, and hands it the list work. The activity turns key presses,
 * toolbar items and action-mode items into calls on that controller. The controller calls back to
 * toggle the progress spinner, set the hint text and title, and switch multi-select on or off. The
 * action-mode menu, the progress flag and the select-all flag are shared between these paths, and
 * updateActionBarActions recomputes which of select all and select none is visible from them.
 */
package com.gallavio.android.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;

import be.basecompany.basecloud.R;

import com.gallavio.analytics.Analytics;
import com.gallavio.analytics.constants.ExtraKey;
import com.gallavio.analytics.monitor.AnalyticsExtras;
import com.gallavio.analytics.util.AnalyticsUtils;
import com.gallavio.android.AppInitializer;
import com.gallavio.android.controller.AndroidSelectiveUploadScreenController;
import com.gallavio.android.source.media.file.FileSourcePlugin;
import com.gallavio.client.controller.Controller;
import com.gallavio.client.controller.SelectiveUploadScreenController;
import com.gallavio.client.localization.Localization;
import com.gallavio.client.source.SourcePlugin;
import com.gallavio.client.transfer.upload.PendingUploadRepository;
import com.gallavio.client.ui.SelectiveUploadScreen;
import com.gallavio.util.Log;

/**
 * Class which shows and manage the selective upload screen.
 */
public class AndroidSelectiveUploadScreen extends ScreenBasicFragmentActivity implements SelectiveUploadScreen {

    private final static String TAG_LOG = "AndroidSelectiveUploadScreen";
    private SelectiveUploadScreenController selectiveUploadScreenController;
    private Controller controller;
    private Localization localization;
    private TextView mUploadHintTextView;
    private SourcePlugin sourcePlugin;
    /**
     * The running multi-select action mode, or null when multi-select is off; it takes the place
     * of the toolbar title in updateActionBarTitle.
     */
    private ActionMode mode;

    /**
     * Decides how updateActionBarActions starts: when false and some items are selected, select
     * all is shown straight away. It is overwritten with the computed select-all visibility on
     * each menu update.
     */
    private boolean selectAllEnabled = false;
    /**
     * Set by setVisibilityOfProgressBar; while true, select all from the action mode shows a
     * message instead of selecting.
     */
    private boolean progressBarVisible = false;
    /**
     * The menu of the current action mode, kept so updateActionBarActions can find its items; null
     * until an action mode has been created.
     */
    private Menu multiSelectMenu;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        try {
            // Window features must be requested before super.onCreate and setContentView. A
            // failure is only logged, so the screen still opens without the feature.
            supportRequestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        } catch (Exception e) {
            Log.error(TAG_LOG, "Failed to request window features", e);
        }

        super.onCreate(savedInstanceState);

        if (Log.isLoggable(Log.TRACE)) {
            Log.trace(TAG_LOG, "onCreate");
        }

        // Initialize the application. Calling it here makes sure that it is
        // initialized.
        AppInitializer appInitializer = AppInitializer.i(AndroidSelectiveUploadScreen.this);
        controller = appInitializer.getController();
        localization = appInitializer.getLocalization();

        // Check which source has been passed as a parameter (as an EXTRA)
        Bundle bundle = getIntent().getExtras();
        // The source id extra is required: without it there is no source to list, so creation
        // fails with IllegalStateException.
        if (bundle != null && bundle.containsKey("REFRESHABLE_PLUGIN_ID_PARAM")) {
            int sourceId = bundle.getInt("REFRESHABLE_PLUGIN_ID_PARAM");
            sourcePlugin = controller.getRefreshablePluginManager().getSourcePlugin(sourceId);
        } else {
            throw new IllegalStateException("Source id extra not found");
        }

        PendingUploadRepository repository = PendingUploadRepository.getInstance(this);

        // initialize the lists controller
        selectiveUploadScreenController = new AndroidSelectiveUploadScreenController(this,
                controller, sourcePlugin, repository);

        // The same controller is also stored in the inherited screenController field.
        screenController = selectiveUploadScreenController;

        setContentView(R.layout.actselectiveupload);

        // initialize the toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Data is rebuilt only on a fresh start; after recreation with saved state, initScreen
        // gets false.
        boolean dataNeedsRebuilding = savedInstanceState == null;
        selectiveUploadScreenController.initScreen(dataNeedsRebuilding);

        // Set screen title
        setTitle(sourcePlugin.getLabel());

        mUploadHintTextView = findViewById(R.id.upload_hint_message);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        // The screen starts with the spinner shown until the controller turns it off.
        setVisibilityOfProgressBar(true);
    }

    @Override
    public void setVisibilityOfProgressBar(boolean visible) {
        this.progressBarVisible = visible;
        // The spinner view may be absent from the layout, so a null lookup only skips the
        // visibility change. The flag and the menu are still updated.
        View progressSpinner = findViewById(R.id.toolbar_progress_spinner);
        if (progressSpinner != null) {
            progressSpinner.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

        updateActionBarActions();
    }

    public void updateUploadHint(String content) {
        mUploadHintTextView.setText(content);
    }

    @Override
    protected void reportSessionToMonitor(Activity activity) {
        // Reporting is skipped when no source plugin has been set. Otherwise the source's tag is
        // sent as the ITEM extra.
        if(sourcePlugin != null) {
            AnalyticsExtras extras = new AnalyticsExtras();
            extras.put(ExtraKey.ITEM, AnalyticsUtils.Companion.getSourceNameExtraValue(sourcePlugin.getTag()));
            Analytics.monitor.onActivityResumed(getUiScreen(), extras);
        }
    }

    public void enableMultiselectMode(boolean enabled) {
        if (enabled) {
            // Starting the mode makes multiselectCallback.onCreateActionMode run, which inflates
            // the menu and stores it in multiSelectMenu.
            mode = startSupportActionMode(multiselectCallback);
        } else {
            if (getActionMode() != null) {
                // Finishing the mode calls onDestroyActionMode, which clears the selection through
                // selectNonePressed.
                mode.finish();
                mode = null;
            }
        }
    }

    public ActionMode getActionMode() {
        return mode;
    }

    private final ActionMode.Callback multiselectCallback = new ActionMode.Callback() {

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            multiSelectMenu = menu;

            MenuInflater inflater = mode.getMenuInflater();
            // Both menu resources are inflated into the same menu, so the upload item and the
            // select-all and select-none items sit together in the action bar.
            inflater.inflate(R.menu.menu_selectiveupload_source, menu);
            inflater.inflate(R.menu.menu_selectiveupload_source_actionmode, menu);
            mode.setTitle(localization.getLanguage("actionbar_select_items"));
            updateActionBarActions();
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false tells the framework the menu was not changed here; visibility is set
            // through updateActionBarActions instead.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            switch (item.getItemId()) {
                case R.id.menuid_selectiveupload_upload:
                    selectiveUploadScreenController.uploadSelectedItems();
                    return true;
                case R.id.menuid_multiselect_selectall:
                    if (progressBarVisible) {
                        // While loading, the click goes to onOptionsItemSelected, which shows the
                        // not-allowed message instead of selecting.
                        return AndroidSelectiveUploadScreen.this.onOptionsItemSelected(item);
                    }
                    selectAllPressed();
                    return true;
                case R.id.menuid_multiselect_selectnone:
                    selectNonePressed();
                    return true;
                case android.R.id.home:
                    selectNonePressed();
                    return true;
                default:
                    // An unknown item ends multi-select, and its selection is then cleared through
                    // onDestroyActionMode.
                    mode.finish();
                    return false;
            }
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            selectNonePressed();
        }
    };

    @Override
    public SelectiveUploadScreenController getController() {
        return selectiveUploadScreenController;
    }

    @Override
    public boolean onSearchRequested() {
        selectiveUploadScreenController.onSearchPressed();
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (Log.isLoggable(Log.TRACE)) {
            Log.trace(TAG_LOG, "onCreateOptionsMenu");
        }
        return true;
    }

    @Override
    public Controller.ScreenID getScreenId() {
        return Controller.ScreenID.SELECTIVE_UPLOAD_SCREEN_ID;
    }

    /**
     * For a file source the back key is handed to the screen controller when
     * the key is released. For other sources back first clears the selection
     * or the search filter, and the search key starts a search.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Case trace for a file source: the first back press (repeat 0) is consumed, a key-up
        // calls the controller's onBackPressed, and a repeated key-down falls through to super.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && sourcePlugin instanceof FileSourcePlugin) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (event.getRepeatCount() == 0) {
                    // We accept the event but handle the event when the key is
                    // lifted, so that the usual Android behaviour of pressing
                    // "back" is not triggered.
                    return true;
                }
            } else if (event.getAction() == KeyEvent.ACTION_UP) {
                // Handles the back button
                selectiveUploadScreenController.onBackPressed();
                return true;
            }
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_UP) {
            // Case trace for other sources on back key-up: with 2 items selected the selection is
            // cleared; with none selected but a search filter active the filter is cancelled; when
            // search filtering is not supported the system back runs; otherwise the controller
            // handles it.
            if (getController().countSelectedItems() > 0) {
                // Needed otherwise when pressing the back button the items
                // would be still selected in the list
                selectNonePressed();
                return true;
            } else if (getController().isFilteredBySearch()) {
                getController().cancelFilter();
                return true;
            } else if (!getController().supportsSearchFilter()
                    && getController().countSelectedItems() == 0) {
                onBackPressed(); // this is a system method of FragmentActivity
                return true;
            } else {
                getController().onBackPressed();
                return true;
            }
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            // The search key starts a search only when filtering is supported and not already
            // active. If onSearchPressed returns false, the event goes on to super.
            if (getController().supportsSearchFilter() && !getController().isFilteredBySearch()) {
                if (selectiveUploadScreenController.onSearchPressed()) {
                    return true;
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    protected void selectAllPressed() {
        getController().selectAllItems();
        // Sets the flag so the next menu update picks its items from the all-selected state.
        selectAllEnabled = true;
        updateActionBarActions();
    }

    protected void selectNonePressed() {
        getController().unselectAllItems();
        // Leaves selectAllEnabled true as well and turns multi-select off in the controller after
        // unselecting.
        selectAllEnabled = true;
        getController().setMultiSelectEnabled(false);
        updateActionBarActions();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.menuid_multiselect_selectall:
                if (progressBarVisible) {
                    String selectAllNotAllowed = localization.getLanguage("selective_upload_select_all_not_allowed");
                    // The localized text holds a ${SOURCE} placeholder, which is replaced with the
                    // source label before display.
                    selectAllNotAllowed = selectAllNotAllowed.replace("${SOURCE}", sourcePlugin.getLabel());
                    controller.getDisplayManager().showMessage(this, selectAllNotAllowed);
                } else {
                    // Multi-select is enabled before selecting, so selecting all from the toolbar
                    // also switches the list into multi-select.
                    getController().setMultiSelectEnabled(true);
                    selectAllPressed();
                }
                return true;
            case R.id.menuid_multiselect_selectnone:
                selectNonePressed();
                return true;
            case android.R.id.home:
                // Up navigation returns whatever the controller reports, so the framework handles
                // it only when the controller returns false.
                return selectiveUploadScreenController.onBackPressed();
            default:
                return false;
        }
    }

    public void updateActionBarTitle(final String title) {
        // Posted to the UI thread so the controller may call this from any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A null title leaves the current title unchanged; while an action mode exists,
                // its title is set instead of the toolbar's.
                if (title != null) {
                    if (mode != null) {
                        mode.setTitle(title);
                    } else {
                        getSupportActionBar().setTitle(title);
                    }
                }
            }
        });
    }

    public void updateActionBarActions() {
        // Without an action-mode menu there are no items to show or hide, so calls outside
        // multi-select return early.
        if (multiSelectMenu == null) {
            // Happens when multi-select not enabled
            Log.debug(TAG_LOG, "No multi-select menu to update");
            return;
        }

        // See res/menu/menu_selectiveupload_source_actionmode.xml for the
        // default menu
        MenuItem selectAll = multiSelectMenu.findItem(R.id.menuid_multiselect_selectall);
        MenuItem selectNone = multiSelectMenu.findItem(R.id.menuid_multiselect_selectnone);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        final boolean someItemsAreSelected = getController().areSomeItemsFromScreenSelected();
        final boolean selectAllVisible;
        final boolean selectNoneVisible;

        // Example: with selectAllEnabled false and 3 of 5 items selected, select all is shown and
        // select none hidden.
        if (!selectAllEnabled && someItemsAreSelected) {
            selectAllVisible = true;
            selectNoneVisible = false;
        } else {
            // Select none only when all items are selected
            selectNoneVisible = getController().areAllItemsFromScreenSelected()
                    && someItemsAreSelected;
            selectAllVisible = !selectNoneVisible;
        }

        if (Log.isLoggable(Log.DEBUG)) {
            Log.debug(TAG_LOG, "selectAllVisible: " + selectAllVisible);
            Log.debug(TAG_LOG, "selectNoneVisible: " + selectNoneVisible);
        }

        if (selectAll != null && selectNone != null) {
            // While the progress bar is shown, select all stays visible
            if (progressBarVisible) {
                MenuItemCompat.setActionView(selectAll, null);
                selectAll.setVisible(true);
                selectAllEnabled = true;
            } else {
                // The computed visibility is stored in the flag, so the next call starts from it.
                selectAllEnabled = selectAllVisible;
                MenuItemCompat.setActionView(selectAll, null);
                selectAll.setVisible(selectAllVisible);
            }
            selectNone.setVisible(selectNoneVisible);
        }
    }
}
