/*
 * Staggered grid layout manager whose constructors only forward to the base class; its one change
 * is the animation support flag.
 */
package com.gallavio.android.activities;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * Custom layout manager which disables predictive items animations.
 */

class CustomStaggeredViewLayoutManager extends StaggeredGridLayoutManager {

    public CustomStaggeredViewLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public CustomStaggeredViewLayoutManager(int spanCount, int orientation) {
        super(spanCount, orientation);
    }

    /**
     * With false, RecyclerView skips the extra pre-layout pass for predictive animations.
     */
    @Override
    public boolean supportsPredictiveItemAnimations() {
        return false;
    }
}
