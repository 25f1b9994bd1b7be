/*
 * Supplies a span count chosen by the current screen orientation: the portrait or landscape column
 * count given at construction, or a single column for any other orientation value. The orientation
 * is read on every call and the cached count is not consulted, so after a rotation the new value
 * applies as soon as the base class next asks for the span count.
 */
package com.gallavio.ui.util.recyclerView;

import android.app.Activity;
import android.content.res.Configuration;

import androidx.recyclerview.widget.RecyclerView;

class FixedRecyclerViewLayoutChangeListener extends RecyclerViewLayoutChangeListener {

    private final static int DEFAULT_COLUMN_COUNT = 1;
    private final int columnCountPortrait;
    private final int columnCountLandscape;

    FixedRecyclerViewLayoutChangeListener(Activity activity, RecyclerView recyclerView,
                                                 int columnCountPortrait, int columnCountLandscape) {
        super(activity, recyclerView);
        this.columnCountPortrait = columnCountPortrait;
        this.columnCountLandscape = columnCountLandscape;
    }

    @Override
    protected int getRecyclerViewSpansCount() {
        switch (activity.getResources().getConfiguration().orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                return columnCountPortrait;

            case Configuration.ORIENTATION_LANDSCAPE:
                return columnCountLandscape;

            default:
                return DEFAULT_COLUMN_COUNT;
        }
    }
}
