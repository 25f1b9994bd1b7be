/*
 * Thumbnail widget contract that combines monitoring with item and top scrolling. It refreshes its
 * recycler view and empty view, runs work on the UI thread, handles back presses and exposes its
 * controller and search filter.
 */
package com.gallavio.client.ui;

import com.gallavio.analytics.monitor.Monitorable;
import com.gallavio.client.controller.ThumbnailsGridViewController;

/**
 *  It displays the items using the thumbnails
 */
public interface ThumbnailsGridView extends Monitorable, ItemScrollable, TopScrollable, Widget {

    void updateRecyclerView();

    /**
     * Run logic on the UI thread
     */
    void runOnUIThread(Runnable runnable);

    boolean onBackPressed();

    void updateEmptyView(boolean visible);

    ThumbnailsGridViewController getController();

    String getSearchFromFilter();

    enum LayoutType {
        List,
        Grid,
        Mosaic;

        /**
         * Matches an int against each constant's ordinal, which follows declaration order: 0 gives
         * List, 1 gives Grid and 2 gives Mosaic. Any other value, such as -1 or 3, returns null,
         * so callers must handle null.
         */
        public static LayoutType fromOrdinal(int index) {
            if (List.ordinal() == index) {
                return List;
            } else if (Grid.ordinal() == index) {
                return Grid;
            } else if (Mosaic.ordinal() == index) {
                return Mosaic;
            } else {
                return null;
            }
        }

    }
}
