package com.gallavio.ui.util.recyclerView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * Calls onLoadMore when the last visible item comes within visibleThreshold items of the end, and
 * waits for the item count to grow before calling it again.
 */
public abstract class EndlessRecyclerViewScrollListener extends RecyclerView.OnScrollListener {

    // The minimum amount of items to have below your current scroll position before loading more.
    private int visibleThreshold;

    // The total item count seen after the last load
    private int previousTotalItemCount = 0;

    // True if we are still waiting for the last set of data to load.
    private boolean loading = true;

    private RecyclerView.LayoutManager layoutManager;

    /**
     * For grids the threshold is given in rows and converted to items. Example: 2 rows with 3
     * spans gives 6 items.
     */
    public EndlessRecyclerViewScrollListener(StaggeredGridLayoutManager layoutManager, int visibleThreshold) {
        this.layoutManager = layoutManager;
        this.visibleThreshold = visibleThreshold * layoutManager.getSpanCount();
    }

    public EndlessRecyclerViewScrollListener(GridLayoutManager layoutManager, int visibleThreshold) {
        this.layoutManager = layoutManager;
        this.visibleThreshold = visibleThreshold * layoutManager.getSpanCount();
    }

    public EndlessRecyclerViewScrollListener(LinearLayoutManager layoutManager, int visibleThreshold) {
        this.layoutManager = layoutManager;
        this.visibleThreshold = visibleThreshold;
    }

    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {
        // The three checks below run in order; the reset must come before the loaded check so a
        // shrunk list is not mistaken for new data.
        int totalItemCount = layoutManager.getItemCount();
        int lastVisibleItemPosition = getLastVisibleItemPosition();

        //If list was cleared when fast scrolled
        if (totalItemCount < previousTotalItemCount) {
            // A list that shrank resets the baseline. If it became empty, loading stays true until
            // items arrive, so onLoadMore is not fired for an empty list.
            this.previousTotalItemCount = totalItemCount;
            if (totalItemCount == 0) {
                this.loading = true;
            }
        }

        // If it’s still loading, we check to see if the dataset count has
        // changed, if so we conclude it has finished loading and update the total item count.
        if (loading && (totalItemCount > previousTotalItemCount)) {
            // Any growth past the previous count ends the wait for the last load.
            loading = false;
            previousTotalItemCount = totalItemCount;
        }

        // If it isn’t currently loading, we check to see if we have breached
        // the visibleThreshold and need to reload more data.
        // If we do need to reload some more data, we execute onLoadMore to fetch the data.
        if (!loading && (lastVisibleItemPosition + visibleThreshold) >= totalItemCount) {
            // loading is set after the call, so onLoadMore fires once per threshold crossing until
            // the count grows again.
            onLoadMore();
            loading = true;
        }
    }

    // Defines the process for actually loading more data
    public abstract void onLoadMore();

    // Returns the largest position in the last visible spans
    private int getLastVisibleItemPosition() {
        if (layoutManager instanceof StaggeredGridLayoutManager) {
            // Passing null lets the layout manager allocate the array, one entry per span.
            int[] lastVisibleItemPositions = ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null);
            return getMaxValue(lastVisibleItemPositions);
        } else if (layoutManager instanceof GridLayoutManager) {
            return ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
        } else if (layoutManager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        }
        // Any other layout manager reports position 0, so loading depends only on the item count
        // and threshold.
        return 0;
    }

    // Returns the largest value
    private int getMaxValue(int[] elements) {
        // An empty array returns 0.
        int max = 0;
        for (int i = 0; i < elements.length; i++) {
            if (i == 0) {
                max = elements[i];
            } else if (elements[i] > max) {
                max = elements[i];
            }
        }
        return max;
    }
}
