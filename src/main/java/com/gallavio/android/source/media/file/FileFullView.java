/*
 * Detailed file view that uses the chronological full view controller, picks a list or grid layout
 * from the filter extras in its arguments, and offers the upload menu only when no filter is
 * active.
 */
package com.gallavio.android.source.media.file;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;

import be.basecompany.basecloud.R;

import com.gallavio.android.activities.AndroidChronologicalFullViewController;
import com.gallavio.android.activities.AndroidFullSourceView;
import com.gallavio.client.controller.FullSourceViewController;
import com.gallavio.client.refreshable.RefreshablePluginManager;
import com.gallavio.client.ui.ThumbnailsGridView;

public class FileFullView extends AndroidFullSourceView {

    @Override
    protected FullSourceViewController createController() {
        return new AndroidChronologicalFullViewController(this, globalController);
    }

    @Override
    public ThumbnailsGridView.LayoutType getLayoutType() {
        // Only a magic-folder filter selects Grid; missing arguments, other filters and no filter
        // all give List. When several keys are present the first branch in this order wins, so a
        // label filter gives List even with a magic-folder key.
        Bundle args = getArguments();
        ThumbnailsGridView.LayoutType layoutType = ThumbnailsGridView.LayoutType.List;
        if (args != null) {
            if (args.containsKey("EXTRA_FILTER_BY_LABEL")) {
                // Filtering by document type
                layoutType = ThumbnailsGridView.LayoutType.List;
            } else if (args.containsKey("EXTRA_FILTER_BY_MAGIC_FOLDER")) {
                // Filtering by magic folder
                layoutType = ThumbnailsGridView.LayoutType.Grid;
            } else if (args.containsKey("EXTRA_FILTER_BY_SERVICE")) {
                // Filtering by service
                layoutType = ThumbnailsGridView.LayoutType.List;
            } else if (args.containsKey("EXTRA_FILTER_BY_MEDIA_TYPE")) {
                // Filtering by media type (Images, Videos, ...)
                layoutType = ThumbnailsGridView.LayoutType.List;
            } else {
                // No filtering at all
                layoutType = ThumbnailsGridView.LayoutType.List;
            }
        }
        return layoutType;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        super.onCreateOptionsMenu(menu, inflater);

        // Upload actions are offered only when the controller reports no active filter.
        if (!getController().isFiltered()) {
            inflater.inflate(R.menu.fullsource_upload, menu);
        }
    }

    @Override
    protected void setVisibilityForLayoutItem() {
        // Hides the layout switch menu item, so the layout stays as getLayoutType chooses.
        layoutMenuItem.setVisible(false);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu){
        super.onPrepareOptionsMenu(menu);
        // Runs after super so the hidden state overrides whatever the superclass set.
        setVisibilityForLayoutItem();
    }

    @Override
    protected int getRefreshablePluginId() {
        // Same id the file plugin passes to its superclass constructor.
        return RefreshablePluginManager.FILES_ID;
    }

    @Override
    public boolean showTimeFrameBucket() {
        return true;
    }
}
