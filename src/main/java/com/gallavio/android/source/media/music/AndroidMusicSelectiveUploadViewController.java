/*
 * Drives the music selective-upload screen. Its items are looked up in the excluded metadata
 * table. The selected ids are handed to a MetadataItemsImporter, and the size of the largest
 * selected track can be reported. setScanningInProgress ties the scan state to the screen's
 * progress bar and reloads the data once a scan ends. Selectability also depends on the configured
 * maximum file size. No illicit items are tracked, and back and search presses are left unhandled.
 */
package com.gallavio.android.source.media.music;

import com.gallavio.analytics.Analytics;
import com.gallavio.android.activities.AndroidMusicFullViewController;
import com.gallavio.client.controller.Controller;
import com.gallavio.client.controller.MetadataItemsImporter;
import com.gallavio.client.controller.SelectiveUploadViewController;
import com.gallavio.client.controller.titlecomputer.MultiSelectTitleComputer;
import com.gallavio.client.source.metadata.MediaMetadataUtils;
import com.gallavio.client.ui.SelectiveUploadScreen;
import com.gallavio.storage.Table;
import com.gallavio.storage.Tuple;
import com.gallavio.util.Log;

import io.reactivex.Observable;

import java.util.List;
import java.util.Vector;

public class AndroidMusicSelectiveUploadViewController
                        extends AndroidMusicFullViewController 
                        implements SelectiveUploadViewController {

    private static final String TAG_LOG = "AndroidMusicSelectiveUploadViewController";

    public AndroidMusicSelectiveUploadViewController(MusicSelectiveUploadView view, Controller c) {
        super(view, c);
        setMarksLayerOverThumbnailsEnabled(false);
    }

    /**
     * Imports selected items
     * @return computation result
     */
    @Override
    public Observable<List<Long>> importSelectedItems() {
        // Passes the selected ids with 200 as the page argument and returns the importer's
        // Observable of id lists unchanged.
        return new MetadataItemsImporter(refreshablePlugin, controller, Analytics.monitor)
                .importPaginated(getSelectedItemsIds(), 200);
    }

    /**
     * Returns maximum size of the selected tracks
     * @return maximum bytes size
     */
    @Override
    public long getSelectedItemsMaxSize() {
        // Looks each selected id up in getDataTable and blocks the calling thread until the
        // maximum is reduced. The reduction is seeded with 0, so an empty selection gives 0. Sizes
        // of 3, 7 and 5 MB give 7 MB.
        return Observable.fromIterable(getSelectedItemsIds())
                    .map(itemId -> MediaMetadataUtils.retrieveItemTuple(itemId, getDataTable()))
                    .map(MediaMetadataUtils::getItemSize)
                    .reduce(Long.valueOf(0l), Math::max)
                    .blockingGet();
    }

    @Override
    public Table getDataTable() {
        // Also the table that getSelectedItemsMaxSize reads item tuples from.
        return refreshablePlugin.getExcludedMetadataTable();
    }

    /**
     * Sets scanning in progress
     *
     * @param scanningInProgress true if in progress
     */
    @Override
    public void setScanningInProgress(boolean scanningInProgress) {
        // The data is reloaded only when a scan finishes, and before the progress bar is hidden. A
        // starting scan only shows the bar.
        if (!scanningInProgress) {
            notifyScanCompleted();
        }

        enableProgressBarVisibility(scanningInProgress);
    }

    private void notifyScanCompleted() {
        if (Log.isLoggable(Log.TRACE)) {
            Log.trace(TAG_LOG, "notifyScanCompleted");
        }

        reloadSynchronousDataAndState();
    }

    protected void enableProgressBarVisibility(boolean isVisible) {
        // Does nothing unless the container screen is a SelectiveUploadScreen.
        if (view.getContainerUiScreen() instanceof SelectiveUploadScreen) {
            ((SelectiveUploadScreen) view.getContainerUiScreen()).setVisibilityOfProgressBar(isVisible);
        }
    }

    @Override
    protected String isItemSelectable(Long itemId) {
        // An item with a tuple is checked against the customization's maximum file size. An id
        // with no tuple falls back to the inherited rule.
        Tuple item = getTupleForItemId(itemId);
        if (item != null) {
            return getItemNotSelectableErrorMessage(item, customization.getMaxAllowedFileSizeForItems());
        } else {
            return super.isItemSelectable(itemId);
        }
    }

    @Override
    protected String computeActionBarTitle() {
        return new MultiSelectTitleComputer(this, localization).computeActionBarTitle();
    }

    @Override
    public int getSelectedIllicitItemsCount() {
        return 0;
    }

    /**
     * Returns null rather than an empty vector, in line with the zero count above.
     */
    @Override
    public Vector getSelectedIllicitItemsIds() {
        return null;
    }

    /**
     * Back and search presses are reported as not handled by this controller.
     */
    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public boolean onSearchPressed() {
        return false;
    }
}
