package com.gallavio.ui.util.recyclerView;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

class DynamicRecyclerViewLayoutChangeListener extends RecyclerViewLayoutChangeListener {

    DynamicRecyclerViewLayoutChangeListener(Activity activity, RecyclerView recyclerView) {
        super(activity, recyclerView);
    }

    /**
     * Computes the count once and caches it until invalidated to -1. Example: a 400 dip wide list
     * gives 400 / 160 = 2 columns, raised to the layout default if that is larger.
     */
    @Override
    protected int getRecyclerViewSpansCount() {
        //We should dynamically calculate the column count for current layout
        if (currentRecyclerViewSpansCount == -1) {
            //Calculate the maximum of columns that can be used with the current thumb default size
            currentRecyclerViewSpansCount = getRecyclerViewWidthDip() / getThumbDefaultSizeDip();
            //There should be a minimum of columns
            currentRecyclerViewSpansCount = Math.max(currentRecyclerViewSpansCount, getRecyclerViewSpansCountDefault());
        }
        // Pinch changes adjust this cached value, so it is only recomputed after invalidation.
        return currentRecyclerViewSpansCount;
    }
}
