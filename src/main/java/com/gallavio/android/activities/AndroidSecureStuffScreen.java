/*
 * Shows whether the device's gallery and music items are backed up, with one row per source under
 * a summary header. onCreate finds the views, builds a SecureStuffScreenController seeded with
 * each source's pending-upload count, draws the header and rows from the controller's initial
 * state, then registers for bus events and starts a scan. The controller reports results through
 * the set* callbacks, which may arrive off the UI thread, so each one posts its view changes with
 * runOnUiThread. setSourceButtons keeps a secured flag for each source and, once both are known,
 * rewrites the header and saves the result in the configuration. onResume reloads the data and may
 * show a watch-folder tooltip after a delay.
 */
package com.gallavio.android.activities;

import android.app.Activity;
import android.graphics.ColorFilter;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import be.basecompany.basecloud.R;

import com.gallavio.analytics.Analytics;
import com.gallavio.analytics.constants.Event;
import com.gallavio.analytics.constants.ExtraKey;
import com.gallavio.analytics.constants.ExtraValue;
import com.gallavio.analytics.monitor.AnalyticsExtras;
import com.gallavio.analytics.util.AnalyticsUtils;
import com.gallavio.android.AppInitializer;
import com.gallavio.android.ColorFilters;
import com.gallavio.android.TooltipManager;
import com.gallavio.client.configuration.Configuration;
import com.gallavio.client.controller.Controller;
import com.gallavio.client.controller.SecureStuffScreenController;
import com.gallavio.client.controller.UnprotectedItemsNotifier;
import com.gallavio.client.refreshable.RefreshablePluginManager;
import com.gallavio.client.source.WatchFolderController;
import com.gallavio.client.transfer.upload.PendingUploadRepository;
import com.gallavio.client.ui.SecureStuffScreen;
import com.gallavio.util.Log;

import it.sephiroth.android.library.tooltip.Tooltip;

public class AndroidSecureStuffScreen extends ScreenBasicFragmentActivity implements SecureStuffScreen {
    private static final String TAG_LOG = "AndroidSecureStuffScreen";

    /**
     * Delay in milliseconds passed to Thread.sleep before the watch-folder tooltip is shown, so
     * 2000 means two seconds.
     */
    private static final int WATCHFOLDER_BALOON_DELAY = 2000;

    /**
     * Static, so it is shared by every instance of this activity for the life of the process. Once
     * set, no later instance shows the tooltip, and nothing here resets it.
     */
    private static boolean watchFolderBaloonShown;

    private SecureStuffScreenController thisDeviceScreenController;

    private TextView header_title;
    private TextView header_message;

    private ImageView header_icon;
    private ImageButton selective_upload_gallery;
    private ImageButton selective_upload_music;

    private TextView tag_gallery;
    private TextView tag_music;

    private TextView message_gallery;
    private TextView message_music;

    private ColorFilter filter;

    private CheckBox sidemenu_alert;

    private ImageView img_source_gallery;
    private ImageView img_source_music;

    private ImageView lock_gallery;
    private ImageView lock_music;

    private TextView counter_gallery;
    private TextView counter_music;

    private ProgressBar scan_progress_bar_gallery;
    private ProgressBar scan_progress_bar_music;

    /**
     * Boxed Booleans so that null means the source has not reported yet. The header is only
     * recomputed in setSourceButtons once both are non-null.
     */
    private Boolean secured_gallery;
    private Boolean secured_music;

    private Controller controller;

    private Configuration configuration;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(Log.isLoggable(Log.TRACE)) {
            Log.trace(TAG_LOG, "onCreate");
        }

        // The controller is fetched first because the configuration, the screen controller and the
        // click handlers all depend on it.
        controller = AppInitializer.i(getApplicationContext()).getController();

        configuration = controller.getConfiguration();

        // The visit event always carries the THIS_DEVICE_GOTO action. An origin is added only when
        // the launching intent's SECURE_STUFF extra equals "FROM_NOTIFICATION".
        AnalyticsExtras extras = new AnalyticsExtras();
        extras.put(ExtraKey.ACTION, ExtraValue.THIS_DEVICE_GOTO);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String bundleExtra = bundle.getString("SECURE_STUFF");
            // The null check is required because calling equals on a missing extra would throw.
            if (bundleExtra != null && bundleExtra.equals("FROM_NOTIFICATION")) {
                extras.put(ExtraKey.ORIGIN, ExtraValue.THIS_DEVICE_GOTO_NATIVE_NOTIFICATION);
            }
        }
        Analytics.monitor.sendEvent(Event.SECURE_STUFF, extras);

        // The layout must be set before the findViewById calls below, otherwise they return null.
        setContentView(R.layout.actthisdevice);

        header_icon = (ImageView) findViewById(R.id.thisdevice_unprotecteditem_header_icon);
        header_title = (TextView) findViewById(R.id.thisdevice_header_title);
        header_message = (TextView) findViewById(R.id.thisdevice_header_message);

        selective_upload_gallery = (ImageButton) findViewById(R.id.thisdevice_selective_upload_gallery);
        selective_upload_music = (ImageButton) findViewById(R.id.thisdevice_selective_upload_music);

        tag_gallery = (TextView) findViewById(R.id.thisdevice_row_lbltag_gallery);
        tag_music = (TextView) findViewById(R.id.thisdevice_row_lbltag_music);

        message_gallery = (TextView) findViewById(R.id.thisdevice_row_lblmessage_gallery);
        message_music = (TextView) findViewById(R.id.thisdevice_row_lblmessage_music);

        scan_progress_bar_gallery = (ProgressBar) findViewById(R.id.thisdevice_row_scan_progress_gallery);
        counter_gallery = (TextView) findViewById(R.id.thisdevice_row_lblcounter_gallery);

        scan_progress_bar_music = (ProgressBar) findViewById(R.id.thisdevice_row_scan_progress_music);
        counter_music = (TextView) findViewById(R.id.thisdevice_row_lblcounter_music);

        // One filter instance tints both source icons here. setSourceIconBackground removes it
        // when a source is unprotected and reapplies it when the source becomes secured.
        filter = ColorFilters.getColorFilter(getResources().getColor(R.color.thisdevice_sources_color));

        img_source_gallery = (ImageView) findViewById(R.id.thisdevice_row_unprotected_items_imgstatusicongallery);
        img_source_gallery.setColorFilter(filter);

        img_source_music = (ImageView) findViewById(R.id.thisdevice_row_imgstatusiconmusic);
        img_source_music.setColorFilter(filter);

        lock_gallery = (ImageView) findViewById(R.id.thisdevice_gallery_secured_lock);
        lock_music = (ImageView) findViewById(R.id.thisdevice_music_secured_lock);

        sidemenu_alert = (CheckBox) findViewById(R.id.thisdevice_sidemenu_alert_checkbox);


        // The pending-upload counts are read once, at creation, for the gallery and music sources
        // and handed to the controller.
        thisDeviceScreenController = new SecureStuffScreenController(
                this,
                controller,
                new UnprotectedItemsNotifier(controller),
                PendingUploadRepository.getInstance(getApplicationContext()).getCount(RefreshablePluginManager.GALLERY_ID),
                PendingUploadRepository.getInstance(getApplicationContext()).getCount(RefreshablePluginManager.MUSIC_ID));


        // The init calls must run after the controller exists, because they read their texts and
        // state from it.
        initHeader();
        initSourcesRowWidget();
        initCheckboxWidget();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(thisDeviceScreenController.getScreenTitle());

        // The header and rows are first drawn from the initial state. Scan results then arrive
        // later through the set* callbacks and overwrite them.
        thisDeviceScreenController.registerToBusService();
        thisDeviceScreenController.startScan();

    }

    /**
     * The icon and texts are chosen from isUnprotectedItems. setSourceButtons overwrites these
     * same three views once both sources have reported.
     */
    private void initHeader() {
        if(thisDeviceScreenController.isUnprotectedItems()) {
            header_icon.setImageResource(R.drawable.thisdevice_unsecure);
            header_title.setText(thisDeviceScreenController.thisDeviceHeaderTitleUnsecuredText());
            header_message.setText(thisDeviceScreenController.getHeaderMessageUnsecuredText());
        } else {
            header_icon.setImageResource(R.drawable.thisdevice_secure);
            header_title.setText(thisDeviceScreenController.getHeaderTitleSecuredText());
            header_message.setText(thisDeviceScreenController.getHeaderMessageSecuredText());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // onResume also runs right after onCreate, so on first display registerToBusService is
        // called twice before the scan data loads.
        thisDeviceScreenController.registerToBusService();
        thisDeviceScreenController.loadDataFromDb();
        checkAndShowWatchFolderBaloon();
    }

    @Override
    public void reportUploadToAnalytics(String source) {
        AnalyticsExtras extras = new AnalyticsExtras();
        extras.put(ExtraKey.ITEM, AnalyticsUtils.Companion.getSourceNameExtraValue(source));
        extras.put(ExtraKey.ACTION, "upload");
        Analytics.monitor.sendEvent(Event.SECURE_STUFF, extras);
    }

    private void initSourcesRowWidget() {
        tag_gallery.setText(thisDeviceScreenController.getSourcesRowWidgetTagGallery());
        tag_music.setText(thisDeviceScreenController.getSourcesRowWidgetTagMusic());

        // The plugin is looked up at click time, so each button opens selective upload for
        // whatever gallery or music plugin the manager currently holds.
        selective_upload_gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                thisDeviceScreenController.showSelectiveUploadScreen(controller.getRefreshablePluginManager().getRefreshablePlugin(RefreshablePluginManager.GALLERY_ID));
            }
        });

        selective_upload_music.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                thisDeviceScreenController.showSelectiveUploadScreen(controller.getRefreshablePluginManager().getRefreshablePlugin(RefreshablePluginManager.MUSIC_ID));
            }
        });
    }

    private void initCheckboxWidget() {
        // The initial checked state comes from the saved configuration.
        sidemenu_alert.setChecked(configuration.isSecureStuffAlertCheckBoxEnabled());
        sidemenu_alert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A CheckBox toggles itself before its click listener runs, so isChecked is
                // already the new state. That state goes both to the controller and to analytics.
                boolean isChecked = ((CheckBox) v).isChecked();
                thisDeviceScreenController.setCheckboxStatus(isChecked);
                AnalyticsExtras extras = new AnalyticsExtras();
                extras.put(ExtraKey.ACTION, isChecked ? ExtraValue.THIS_DEVICE_NOTIFICATION_TRUE : ExtraValue.THIS_DEVICE_NOTIFICATION_FALSE);
                Analytics.monitor.sendEvent(Event.SECURE_STUFF, extras);
            }
        });
    }

    @Override
    public Controller.ScreenID getScreenId() {
        return Controller.ScreenID.SECURE_STUFF_SCREEN_ID;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // This is the home arrow enabled in onCreate, and it behaves like the back button.
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.menuid_secure_your_stuff_watchfolders: {
                thisDeviceScreenController.showWatchFoldersSelectionScreen();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void setSourceIconBackground(int sourceId, final boolean itemUnprotected) {

        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                switch (sourceId) {
                    case RefreshablePluginManager.MUSIC_ID:
                        if(itemUnprotected){
                            img_source_music.setBackgroundResource(R.drawable.thisdevice_sources_unsecured_bg);
                            img_source_music.clearColorFilter();
                        }else{
                            img_source_music.setBackgroundResource(R.drawable.thisdevice_sources_secured_bg);
                            img_source_music.setColorFilter(filter);
                        }
                        break;
                    case RefreshablePluginManager.GALLERY_ID:
                        if(itemUnprotected){
                            img_source_gallery.setBackgroundResource(R.drawable.thisdevice_sources_unsecured_bg);
                            img_source_gallery.clearColorFilter();
                        }else{
                            img_source_gallery.setBackgroundResource(R.drawable.thisdevice_sources_secured_bg);
                            img_source_gallery.setColorFilter(filter);
                        }
                        break;
                    default:
                        break;
                }
            }

        });
    }

    @Override
    public void setSourceTitleCounter(int sourceId, final int unprotectedItemsCount) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (sourceId) {
                    case RefreshablePluginManager.MUSIC_ID:
                        if(unprotectedItemsCount > 0){
                            counter_music.setText(thisDeviceScreenController.getThisDeviceSourcesTitleCounter(unprotectedItemsCount));
                            counter_music.setVisibility(View.VISIBLE);
                        }else{
                            counter_music.setVisibility(View.GONE);
                        }
                        break;
                    case RefreshablePluginManager.GALLERY_ID:
                        if(unprotectedItemsCount > 0){
                            counter_gallery.setText(thisDeviceScreenController.getThisDeviceSourcesTitleCounter(unprotectedItemsCount));
                            counter_gallery.setVisibility(View.VISIBLE);
                        }else {
                            counter_gallery.setVisibility(View.GONE);
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void setSourceMessage(int sourceId, final String message) {

        // The message is made visible whenever one is set, and nothing here hides it again.
        runOnUiThread(() -> {
            switch (sourceId) {
                case RefreshablePluginManager.MUSIC_ID:
                    message_music.setText(message);
                    message_music.setVisibility(View.VISIBLE);
                    break;
                case RefreshablePluginManager.GALLERY_ID:
                    message_gallery.setText(message);
                    message_gallery.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        });
    }

    @Override
    public void setSourceButtons(int sourceId, final boolean itemsProtected, final boolean itemsUnprotected) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (sourceId) {
                    case RefreshablePluginManager.MUSIC_ID:
                        if(itemsUnprotected) {
                            selective_upload_music.setVisibility(View.VISIBLE);
                            lock_music.setVisibility(View.GONE);
                            secured_music = false;
                        } else {
                            secured_music = true;
                            if(itemsProtected) {
                                lock_music.setVisibility(View.VISIBLE);
                                selective_upload_music.setVisibility(View.GONE);
                            } else {
                                lock_music.setVisibility(View.GONE);
                                selective_upload_music.setVisibility(View.GONE);
                            }
                        }
                        break;
                    case RefreshablePluginManager.GALLERY_ID:
                        if(itemsUnprotected) {
                            selective_upload_gallery.setVisibility(View.VISIBLE);
                            lock_gallery.setVisibility(View.GONE);
                            secured_gallery = false;
                        } else {
                            secured_gallery = true;
                            if(itemsProtected) {
                                lock_gallery.setVisibility(View.VISIBLE);
                                selective_upload_gallery.setVisibility(View.GONE);
                            } else {
                                lock_gallery.setVisibility(View.GONE);
                                selective_upload_gallery.setVisibility(View.GONE);
                            }
                        }
                        break;
                    default:
                        break;
                }

                // The header waits until both sources have reported. For example, if gallery
                // reports secured while music is still null, nothing changes. If music then
                // reports unprotected items, the unsecure header is shown and true is stored.
                if (secured_gallery != null && secured_music != null) {
                    if (secured_gallery && secured_music) {
                        Log.trace(TAG_LOG, "Settings header of this device with secure asserts");
                        header_icon.setImageResource(R.drawable.thisdevice_secure);
                        header_title.setText(thisDeviceScreenController.getHeaderTitleSecuredText());
                        header_message.setText(thisDeviceScreenController.getHeaderMessageSecuredText());
                        // The stored flag is the inverse of "both sources secured", so it always
                        // matches the header just drawn.
                        configuration.setSecureStuffHasUnprotectedItem(false);
                    } else {
                        Log.trace(TAG_LOG, "Settings header of this device with unsecure asserts");
                        header_icon.setImageResource(R.drawable.thisdevice_unsecure);
                        header_title.setText(thisDeviceScreenController.thisDeviceHeaderTitleUnsecuredText());
                        header_message.setText(thisDeviceScreenController.getHeaderMessageUnsecuredText());
                        configuration.setSecureStuffHasUnprotectedItem(true);
                    }

                    // The flag is saved each time the header is recomputed, which happens on every
                    // setSourceButtons call once both flags are known.
                    configuration.save();
                }

            }
        });
    }

    @Override
    public void setSourceSyncInProgress(int sourceId, final boolean showSpinningWheel) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (sourceId) {
                    case RefreshablePluginManager.MUSIC_ID:
                        if(showSpinningWheel){
                            scan_progress_bar_music.setVisibility(View.VISIBLE);
                        }else{
                            scan_progress_bar_music.setVisibility(View.GONE);
                            counter_music.setVisibility(View.VISIBLE);
                        }
                        break;
                    case RefreshablePluginManager.GALLERY_ID:
                        if(showSpinningWheel){
                            scan_progress_bar_gallery.setVisibility(View.VISIBLE);
                        }else{
                            scan_progress_bar_gallery.setVisibility(View.GONE);
                            counter_gallery.setVisibility(View.VISIBLE);
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // The inflated menu holds the watch-folders item that the tooltip is anchored to and that
        // onOptionsItemSelected handles.
        getMenuInflater().inflate(R.menu.menu_secure_your_stuff, menu);
        return true;
    }

    /**
     * Called on every resume. The tooltip is scheduled only if it has not been shown in this
     * process and no watch-folder buckets are enabled.
     */
    private void checkAndShowWatchFolderBaloon() {
        WatchFolderController watchFolderController = controller.getWatchFolderController();
        if (!watchFolderBaloonShown
            && watchFolderController.getEnabledWatchFolderBucketsIds().isEmpty()) {
            waitAndShowWatchFolderBaloon();
        }
    }

    /**
     * The wait runs on a new thread so the UI thread is never blocked. Because the flag is only
     * set when the tooltip is shown, quick repeated resumes can each start a thread before the
     * first one finishes.
     */
    private void waitAndShowWatchFolderBaloon() {
        Runnable showBaloonTask = new Runnable() {
            @Override
            public void run() {
                try {
                    // Any exception from the sleep, including an interrupt, is swallowed, and the
                    // tooltip is still shown, just sooner.
                    Thread.sleep(WATCHFOLDER_BALOON_DELAY);
                } catch(Exception ignored) {
                }
                showWatchFoldersBaloonInUiThread();
            }
        };
        Thread showBaloonThread = new Thread(showBaloonTask);
        showBaloonThread.start();
    }

    private void showWatchFoldersBaloonInUiThread() {
        // The sleep ends on a background thread, so the tooltip and action bar are handed back to
        // the UI thread before any view is touched.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showWatchFoldersBaloon();
            }
        });
    }

    private void showWatchFoldersBaloon() {
        // The anchor is the menu item's view, which can be null if the menu has not been laid out
        // or the item is not shown as an action view. In that case no tooltip appears.
        View awf = findViewById(R.id.menuid_secure_your_stuff_watchfolders);
        String baloonText = Controller.getInstance().getLocalization().getLanguage("secure_stuff_watchfolder_baloon_content");
        if (awf != null) {
            // This is needed to make sure that the action bar is displayed
            getSupportActionBar().show();
            TooltipManager.showBaloonOnView(this, awf, baloonText, Tooltip.Gravity.BOTTOM);
        }
        // The flag is set even when the anchor was missing, so the tooltip is not retried later in
        // this process.
        watchFolderBaloonShown = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lets the screen controller release what it holds, after the activity's own teardown.
        thisDeviceScreenController.onDestroy();
    }

    @Override
    public Activity getUiScreen() {
        return this;
    }
}
