/*
 * A full-source view controller for a chronological thumbnail grid that tracks how many selected
 * items belong to other users while the grid is filtered by a label. Single select and unselect
 * calls adjust that count by ownership. Select-all takes the count from the media plugin in the
 * background. The action bar then hides share and delete while any such item is selected. View
 * order is kept only in this instance, and search filtering is always reported as supported.
 */
package com.gallavio.android.activities;

import android.app.Activity;
import android.view.MenuItem;

import be.basecompany.basecloud.R;

import com.gallavio.android.controller.AndroidFullSourceViewController;
import com.gallavio.android.source.media.FolderThumbnailView;
import com.gallavio.android.source.media.MediaSourcePlugin;
import com.gallavio.client.controller.Controller;
import com.gallavio.client.controller.ThumbnailsGridViewController;
import com.gallavio.client.source.metadata.MediaMetadataUtils;
import com.gallavio.client.ui.view.FolderView;
import com.gallavio.client.ui.view.FullSourceView;
import com.gallavio.util.Log;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

public class AndroidChronologicalFullViewController extends AndroidFullSourceViewController {

    private static final String TAG_LOG = AndroidChronologicalFullViewController.class.getSimpleName();

    private ThumbnailsGridViewController.ViewOrder mViewOrder = ThumbnailsGridViewController.ViewOrder.DEFAULT;
    /**
     * Number of selected items not owned by the current user; it changes only while a label filter
     * is active.
     */
    private int numOtherItemsSelected = 0;

    public AndroidChronologicalFullViewController(FullSourceView view,
                                                 Controller controller) {
        super(view, controller);
    }

    @Override
    public FolderView createFolderView() {
        return new FolderThumbnailView((Activity)view.getContainerUiScreen());
    }

    @Override
    protected void selectItem(Long itemId) {
        // Only items owned by someone else move the count, and unselectItem mirrors the same test,
        // so selecting and then unselecting one item restores the previous value.
        if (isFilteredByLabel()) {
            if (!MediaMetadataUtils.isCurrentUserTheOwner(getTupleForItemId(itemId))) {
                numOtherItemsSelected++;
            }
        }
        super.selectItem(itemId);
    }

    @Override
    protected void unselectItem(Long itemId) {
        if (isFilteredByLabel()) {
            if (!MediaMetadataUtils.isCurrentUserTheOwner(getTupleForItemId(itemId))) {
                numOtherItemsSelected--;
            }
        }
        super.unselectItem(itemId);
    }

    @Override
    public void unselectAllItems() {
        if (isFilteredByLabel()) {
            // Without a label filter the count is left as it is, since it is not read then.
            numOtherItemsSelected = 0;
        }
        super.unselectAllItems();
    }

    @Override
    public void selectAllItems() {
        super.selectAllItems();
        if (!isFilteredByLabel()) {
            return;
        }

        // The cast assumes the refreshable plugin is a MediaSourcePlugin; with no plugin, the
        // count keeps its old value after select-all.
        MediaSourcePlugin plugin = (MediaSourcePlugin)this.refreshablePlugin;
        if(plugin == null) {
            return;
        }

        try {
            // The label query runs on an IO thread and its result is handled on the main thread.
            // There the count is replaced by the number of other users' items for the label and
            // the menu is refreshed; a null result changes nothing.
            Observable.fromCallable(() -> {
                long labelId = this.getLabelFilter().getId();
                return plugin.getItemsOfOtherUsersForLabel(labelId);
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).
                    subscribe(result -> {
                        if(result != null) {
                            numOtherItemsSelected = result.getCount();
                            updateActionBarActions();
                        }
                    }, error -> Log.error(TAG_LOG, () -> "error selecting items ", error));

        } catch(Exception ex) {
            Log.error(TAG_LOG, () -> "Error handling the 'select all'", ex);
        }
    }

    @Override
    protected boolean updateActionBarActions() {
        // When the base class reports no update, no visibility is changed and false is passed on.
        if (super.updateActionBarActions()) {
            if (isFilteredByLabel()) {
                // For example, three selected items with one owned by another user hide share and
                // delete, while three items with none owned by others show both.
                boolean withShare = selectedItemsIds.size() > 0 && numOtherItemsSelected <= 0;
                MenuItem item = menu.findItem(R.id.menuid_share);
                if (item != null) {
                    item.setVisible(withShare);
                }
                boolean withDelete = selectedItemsIds.size() > 0 && numOtherItemsSelected <= 0;
                item = menu.findItem(R.id.menuid_multiselect_delete);
                if (item != null) {
                    item.setVisible(withDelete);
                }
            } else {
                // Without a label filter only share visibility is set here; delete keeps whatever
                // the base class set.
                MenuItem item = menu.findItem(R.id.menuid_share);
                if (item != null) {
                    boolean withMenu = selectedItemsIds.size() > 0;
                    item.setVisible(withMenu);
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public void saveState(Map<String, Object> outState) {
        super.saveState(outState);
    }

    @Override
    public void restoreState(Map<String, Object> inState) {
        super.restoreState(inState);
    }

    @Override
    public ThumbnailsGridViewController.ViewOrder getCurrentOrder() {
        return mViewOrder;
    }

    @Override
    public void setViewOrder(ThumbnailsGridViewController.ViewOrder mViewOrder) {
        this.mViewOrder = mViewOrder;
    }

    @Override
    public boolean supportsSearchFilter() {
        return true;
    }

}
