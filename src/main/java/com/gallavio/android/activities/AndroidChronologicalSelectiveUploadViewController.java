/*
 * Adapts the chronological timeline to selective upload. Items come from the plugin's
 * excluded-metadata table instead of its main table, and the thumbnail marks layer is off.
 * Selected ids either go to MetadataItemsImporter or are reduced to the largest item size.
 * Selectability is checked per item against the customized maximum file size. When a scan
 * finishes, the data reloads and the container screen's progress bar is toggled. Illicit items are
 * never counted, and the back and search keys are not handled here.
 */
package com.gallavio.android.activities;

import com.gallavio.analytics.Analytics;
import com.gallavio.client.controller.Controller;
import com.gallavio.client.controller.MetadataItemsImporter;
import com.gallavio.client.controller.SelectiveUploadViewController;
import com.gallavio.client.controller.titlecomputer.MultiSelectTitleComputer;
import com.gallavio.client.source.metadata.MediaMetadataUtils;
import com.gallavio.client.ui.SelectiveUploadScreen;
import com.gallavio.storage.Table;
import com.gallavio.storage.Tuple;

import io.reactivex.Observable;

import java.util.List;
import java.util.Vector;

/**
 * Timeline used to choose the items to upload (the chronological twin of
 * AndroidMusicSelectiveUploadViewController): it reads the excluded-metadata table, where the items
 * not yet uploaded are, and imports the selection.
 */
public class AndroidChronologicalSelectiveUploadViewController extends AndroidChronologicalFullViewController
        implements SelectiveUploadViewController {

    public AndroidChronologicalSelectiveUploadViewController(AndroidSourceSelectiveUploadView view, Controller c) {
        super(view, c);
        // Mark overlays are switched off so the selection state is the only thing drawn over
        // thumbnails.
        setMarksLayerOverThumbnailsEnabled(false);
    }

    @Override
    public Observable<List<Long>> importSelectedItems() {
        // Builds a new importer on each call from the plugin, the controller and the analytics
        // monitor. It hands the importer the selected ids with a page argument of 200, and the
        // returned Observable reports lists of ids.
        return new MetadataItemsImporter(refreshablePlugin, controller, Analytics.monitor)
                .importPaginated(getSelectedItemsIds(), 200);
    }

    @Override
    public long getSelectedItemsMaxSize() {
        // Looks up each selected id in the data table and reads its size, then keeps the largest
        // value. For example, sizes 3, 10 and 7 give 10. An empty selection gives the seed 0.
        // blockingGet runs the whole chain on the calling thread.
        return Observable.fromIterable(getSelectedItemsIds())
                .map(itemId -> MediaMetadataUtils.retrieveItemTuple(itemId, getDataTable()))
                .map(MediaMetadataUtils::getItemSize)
                .reduce(Long.valueOf(0L), Math::max)
                .blockingGet();
    }

    @Override
    public Table getDataTable() {
        // Because of this override, every lookup the parent controller does through getDataTable
        // reads the excluded-metadata table.
        return refreshablePlugin.getExcludedMetadataTable();
    }

    @Override
    public void setScanningInProgress(boolean scanningInProgress) {
        // The data reloads only when scanning stops, so the items found by the scan appear once it
        // is over.
        if (!scanningInProgress) {
            reloadSynchronousDataAndState();
        }
        // The progress bar is toggled only when the hosting screen is a SelectiveUploadScreen. Any
        // other container is left alone.
        if (view.getContainerUiScreen() instanceof SelectiveUploadScreen) {
            ((SelectiveUploadScreen) view.getContainerUiScreen()).setVisibilityOfProgressBar(scanningInProgress);
        }
    }

    @Override
    protected String isItemSelectable(Long itemId) {
        // When the item is found, its tuple is checked against the customized maximum file size,
        // and the error message from that check is returned. Otherwise the parent's rule decides.
        Tuple item = getTupleForItemId(itemId);
        if (item != null) {
            return getItemNotSelectableErrorMessage(item, customization.getMaxAllowedFileSizeForItems());
        }
        return super.isItemSelectable(itemId);
    }

    @Override
    protected String computeActionBarTitle() {
        // A fresh MultiSelectTitleComputer builds the action bar title from this controller's
        // selection.
        return new MultiSelectTitleComputer(this, localization).computeActionBarTitle();
    }

    @Override
    public int getSelectedIllicitItemsCount() {
        // Illicit items are never shown in selective upload
        return 0;
    }

    @Override
    public Vector getSelectedIllicitItemsIds() {
        // Always an empty vector, consistent with a count of zero.
        return new Vector<>(0);
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public boolean onSearchPressed() {
        return false;
    }
}
