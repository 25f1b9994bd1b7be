package com.gallavio.android.source.media.music;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import be.basecompany.basecloud.R;

import com.gallavio.client.controller.FullSourceViewController;
import com.gallavio.client.controller.SelectiveUploadViewController;
import com.gallavio.client.source.scanner.MediaScannerOptions;
import com.gallavio.client.source.scanner.MediaSourcePluginScanner;
import com.gallavio.client.source.scanner.ScanMessage;
import com.gallavio.client.ui.view.SelectiveUploadView;
import com.gallavio.util.Log;
import com.gallavio.util.bus.BusMessage;
import com.gallavio.util.bus.BusMessageHandler;
import com.gallavio.util.bus.BusService;

public class MusicSelectiveUploadView 
extends MusicFullView
implements SelectiveUploadView, BusMessageHandler {
    
    private static final String TAG_LOG = MusicSelectiveUploadView.class.getSimpleName();

    // Observed variable, this value must be accessed by locking on the lock object
    private boolean scanning = false;

    public MusicSelectiveUploadView() {
        super();
        setHasOptionsMenu(true);

        // Registered in the constructor so a scan completion is not missed even if it arrives
        // before onCreate.
        BusService.registerMessageHandler(ScanMessage.class, this);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The scanner comes from the plugin, so the view cannot work without one.
        if (getRefreshablePlugin() == null) {
            throw new IllegalStateException("refreshablePlugin is null");
        }

        // The scan starts only on a fresh creation, not when the state is restored.
        if (savedInstanceState == null) {
            // Start the scan
            MediaSourcePluginScanner scanner = getRefreshablePlugin().getMediaScanner();
            synchronized (lock) {
                MediaScannerOptions options = new MediaScannerOptions();
                // New items are excluded so the user chooses what to upload, and metadata of
                // excluded items is checked for integrity.
                options.excludeAllNewItems = true;
                options.checkExcludedMetadataIntegrity = true;
                scanner.scan(options);
                // Set under the lock together with the scan start, matching the reset in
                // scanCompleted.
                scanning = true;
            }
        }
    }

    /**
     * Override the createController since we need to create a specific instance of AndroidMusicSelectiveUploadViewController class
     */
    @Override
    protected FullSourceViewController createController() {
        return new AndroidMusicSelectiveUploadViewController(this, globalController);
    }
    
    /**
     * Return the AndroidMusicSelectiveUploadViewController object that controls the view. The getController method creates the 
     * FullSourceViewController that controls the view if it doesn't exist and then it returns it. The base controller
     * is generated polymorphically by the createController method, which in this case returns a AndroidMusicSelectiveUploadViewController.
     */
    @Override
    public AndroidMusicSelectiveUploadViewController getController() {
        if (thumbnailsGridViewController == null) {
            thumbnailsGridViewController = createController();
        }        
        return (AndroidMusicSelectiveUploadViewController)thumbnailsGridViewController;
    }

    @Override
    protected void inflateEmptyView(ViewGroup parent) {
        // While scanning a progress spinner replaces the placeholder text.
        if (scanning) {
            View.inflate(getContainerActivity(), R.layout.vwprogress, parent);
        } else {
            super.inflateEmptyView(parent);
            TextView titleView = (TextView) parent.findViewById(R.id.sourceviewplaceholder_lblTitle);
            if (titleView != null) {
                titleView.setText(localization.getLanguage("source_placeholder_selective_upload_music_title"));
            }
            TextView placeholderView = (TextView) parent.findViewById(R.id.sourceviewplaceholder_lblPlaceholder);
            if (placeholderView != null) {
                placeholderView.setText(localization.getLanguage("source_placeholder_selective_upload_music_text"));
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Multiselect entry is removed because this screen is already a selection screen.
        MenuItem ml = menu.findItem(R.id.menuid_enter_multiselect);
        if(ml != null) {
            menu.removeItem(ml.getItemId());
        }
        
        if(getController() != null) {
            getController().setScanningInProgress(scanning);
            // Initialize the empty view here to avoid re-setting is whenever 
            // the menu changes (e.g. when selecting some item and switching to multiselect)
            updateEmptyView(false); // can't be visible until menu has been fully rendered        
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        
        // Hide the menu items according to the state
        MenuItem menuItemSelectAll = menu.findItem(R.id.menuid_multiselect_selectall);
        MenuItem menuItemDeselectAll = menu.findItem(R.id.menuid_multiselect_selectnone);
        if(menuItemSelectAll != null && menuItemDeselectAll != null && thumbnailsGridViewController != null) {
            // With no items and no scan running there is nothing to select, so both items are
            // hidden; deselect is hidden in both cases.
            if (getController().getMetadataSize() <= 0 && !scanning) {
                menuItemSelectAll.setVisible(false);
                menuItemDeselectAll.setVisible(false);
            } else {
                menuItemSelectAll.setVisible(true);
                menuItemDeselectAll.setVisible(false);
            }
        }
    }

    @Override
    public void receiveMessage(BusMessage msg) {
        if ((msg instanceof ScanMessage)) {
            ScanMessage msgScan = (ScanMessage)msg;
            // Code 1 means the scan has completed
            if (msgScan.getSourcePlugin() == getRefreshablePlugin() && msgScan.getCode() == 1) {
                scanCompleted();
            }
        }
    }
    
    public void scanCompleted() {
        Log.trace(TAG_LOG, () -> "scanCompleted");
        synchronized (lock) {
            scanning = false;
            // The menu is rebuilt so onPrepareOptionsMenu sees scanning false.
            getActivity().invalidateOptionsMenu();
            Runnable uiScreenRunnable = new Runnable() {
                @Override
                public void run() {
                    // scanning is false here, the controller must be updated
                    ((SelectiveUploadViewController)thumbnailsGridViewController).setScanningInProgress(false);
                    updateEmptyView(true);
                }
            };
            Activity uiScreen = (Activity)getContainerUiScreen();
            // Without a container screen the controller and empty view are not updated.
            if (uiScreen != null) {
                uiScreen.runOnUiThread(uiScreenRunnable);
            }
        }
    }

    @Override
    protected int getMenuRes() {
        return R.menu.menu_selectiveupload_source;
    }

    @Override
    public void onDestroy() {
        BusService.unregisterMessageHandler(ScanMessage.class, this);
        super.onDestroy();
    }

    @Override
    public boolean runOnSeparateThread() {
        return false;
    }

    @Override
    public void reportSessionToMonitor() {

    }
}
