/*
 * A chronological source grid used to pick items for upload. On first creation it starts a media
 * scan of its plugin with all new items excluded, and while scanning it shows a progress layout as
 * its empty view. It listens on the message bus for the scan-complete message of its own plugin,
 * then clears the scanning state and refreshes the empty view on the UI thread. The options menu
 * drops the multiselect-entry and cast items, and it shows select-all only when the controller has
 * metadata. The controller is created lazily, and the bus handler is registered in the constructor
 * and unregistered in onDestroy.
 */
package com.gallavio.android.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import be.basecompany.basecloud.R;

import com.gallavio.client.controller.FullSourceViewController;
import com.gallavio.client.refreshable.RefreshablePlugin;
import com.gallavio.client.source.scanner.MediaScannerOptions;
import com.gallavio.client.source.scanner.MediaSourcePluginScanner;
import com.gallavio.client.source.scanner.ScanMessage;
import com.gallavio.client.ui.view.SelectiveUploadView;
import com.gallavio.util.Log;
import com.gallavio.util.bus.BusMessage;
import com.gallavio.util.bus.BusMessageHandler;
import com.gallavio.util.bus.BusService;

public abstract class AndroidSourceSelectiveUploadView extends AndroidChronologicalSourceView implements SelectiveUploadView, BusMessageHandler {

    private static final String TAG_LOG = "AndroidSourceSelectiveUploadView";
    private ViewTreeObserver.OnGlobalLayoutListener gridviewLayoutlistener;

    public AndroidSourceSelectiveUploadView() {
        super();
        setHasOptionsMenu(true);
        // Registered at construction, so scan messages can arrive before onCreate; it stays
        // registered until onDestroy.
        BusService.registerMessageHandler(ScanMessage.class, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);
        setupGridviewLayoutListener();
        return root;
    }

    private void setupGridviewLayoutListener() {
        // Runs on every global layout of the grid until the grid has at least one item, then
        // removes itself.
        gridviewLayoutlistener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Log.info(TAG_LOG, "gridview onGlobalLayout");
                onGridViewLayout();
            }
        };

        recyclerGridView.getViewTreeObserver().addOnGlobalLayoutListener(gridviewLayoutlistener);
    }

    protected void onGridViewLayout() {
        Log.debug(TAG_LOG, "Something changed in the GridView.");
        if (recyclerGridView != null && recyclerGridView.getAdapter().getItemCount()>0) {
            Log.info(TAG_LOG, "First view has appeared. Calling onFirstThumbnailShown().");
            removeGridViewLayoutListener();
        }
    }

    private void removeGridViewLayoutListener() {
        Log.debug(TAG_LOG, "removing gridviewlayoutlistener");
        recyclerGridView.getViewTreeObserver().removeOnGlobalLayoutListener(gridviewLayoutlistener);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        RefreshablePlugin refreshablePlugin = getRefreshablePlugin();
        // The scan below needs a plugin, so a missing one fails creation at once.
        if (refreshablePlugin == null) {
            throw new IllegalStateException("refreshablePlugin is null");
        }

        // A saved state is only present when the fragment is recreated, for example on rotation,
        // so only a fresh creation scans.
        boolean performInitialSync = savedInstanceState == null;

        if (performInitialSync) { // prevents re-scan when rotating the screen
            final MediaSourcePluginScanner scanner = refreshablePlugin.getMediaScanner();

            // Taking the same lock as scanCompleted means a completion message handled on another
            // thread waits until scanning is set to true, so its false is written last.
            synchronized (lock) {
                MediaScannerOptions options = new MediaScannerOptions();
                options.excludeAllNewItems = true;
                options.checkExcludedMetadataIntegrity = true;

                scanner.scan(options);
                scanning = true;
            }
        }
    }

    @Override
    protected FullSourceViewController createController() {
        return new AndroidChronologicalSelectiveUploadViewController(this, globalController);
    }

    @Override
    public AndroidChronologicalSelectiveUploadViewController getController() {
        // Created on first use, so callers such as onCreateOptionsMenu can get a controller
        // whether or not it was set earlier.
        if (thumbnailsGridViewController == null) {
            thumbnailsGridViewController = createController();
        }
        return (AndroidChronologicalSelectiveUploadViewController) thumbnailsGridViewController;
    }

    @Override
    protected void inflateEmptyView(ViewGroup container) {
        // While scanning, the empty area shows a progress layout but is still tagged as the normal
        // empty view.
        if (scanning) {
            LayoutInflater.from(getContainerActivity()).inflate(R.layout.vwprogress, container);
            container.setTag(NORMAL_EMPTY_VIEW_TAG);
        } else {
            // Otherwise the superclass placeholder is used with its title, text and image
            // replaced; each view is null-checked in case the layout lacks it.
            super.inflateEmptyView(container);

            TextView titleTxt = (TextView)container.findViewById(R.id.sourceviewplaceholder_lblTitle);
            if(titleTxt != null) {
                titleTxt.setText(localization.getLanguage("source_placeholder_selective_upload_title"));
            }
            TextView placeholderTxt = (TextView)container.findViewById(R.id.sourceviewplaceholder_lblPlaceholder);
            if(placeholderTxt != null) {
                placeholderTxt.setText(localization.getLanguage("source_placeholder_selective_upload_text"));
            }

            ImageView placeholderImg = (ImageView) container.findViewById(R.id.sourceviewplaceholder_imgPlaceholder);
            if(placeholderImg != null) {
                placeholderImg.setImageResource(R.drawable.selective_upload_empty);
            }
        }
    }

    //------------------------------------------------------------- SCAN MANAGEMENT
    private boolean scanning = false;

    @Override
    public void onCreateOptionsMenu(final Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.menu_selectiveupload_source, menu);
        super.onCreateOptionsMenu(menu, menuInflater);

        // Removed after the superclass has inflated its items, so the entry is dropped whichever
        // inflation added it.
        MenuItem enterMultiselectItem = menu.findItem(R.id.menuid_enter_multiselect);
        if (enterMultiselectItem != null) {
            menu.removeItem(enterMultiselectItem.getItemId());
        }

        MenuItem selectAllItem = menu.findItem(R.id.menuid_multiselect_selectall);
        MenuItem selectNoneItem = menu.findItem(R.id.menuid_multiselect_selectnone);
        // Select-all is shown only when there is metadata to select; select-none is always hidden
        // here.
        if (selectAllItem != null && selectNoneItem != null && thumbnailsGridViewController != null) {
            if (getController().getMetadataSize() > 0) {
                selectAllItem.setVisible(true);
                selectNoneItem.setVisible(false);
            } else {
                selectAllItem.setVisible(false);
                selectNoneItem.setVisible(false);
            }
        }

        // The Cast button is not shown in this view
        MenuItem castItem = menu.findItem(R.id.media_route_menu_item_chromecast);
        if (castItem != null) {
            menu.removeItem(R.id.media_route_menu_item_chromecast);
        }

        // Each menu rebuild syncs the controller's scanning flag with this fragment's state and
        // refreshes the empty view to match.
        if (getController() != null) {
            getController().setScanningInProgress(scanning);
            updateEmptyView(false);
        }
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
    public void receiveMessage(BusMessage message) {
        if (message instanceof ScanMessage) {
            ScanMessage scanMessage = (ScanMessage) message;
            // Plugins are compared by identity, so scan messages for any other plugin are ignored.
            if (scanMessage.getSourcePlugin() == getRefreshablePlugin()) {
                // code 1 signals the completed scan
                if (scanMessage.getCode() == 1) {
                    scanCompleted();
                }
            }
        }
    }

    public void scanCompleted() {
        Log.trace(TAG_LOG, "scanCompleted");
        synchronized (lock) {
            scanning = false;
            // With no container screen the UI update is skipped, but scanning is still cleared, so
            // the next empty view shows the placeholder.
            Activity a = (Activity) getContainerUiScreen();
            if (a != null) {
                a.runOnUiThread(new Runnable() {
                    public void run() {
                        if (getController() != null) {
                            getController().setScanningInProgress(false);
                            updateEmptyView(true);
                        }
                    }
                });
            }
        }
    }
}
