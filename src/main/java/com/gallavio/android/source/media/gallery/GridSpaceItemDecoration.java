/*
 * Spaces grid cells so that every item gets half the spacing on its left and right and the full
 * spacing below, while only first-row items also get the full spacing above, leaving one full gap
 * between neighbouring cells.
 */
package com.gallavio.android.source.media.gallery;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class GridSpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int mSpace;
    public GridSpaceItemDecoration(int space) {
        this.mSpace = space;
    }
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Assumes the RecyclerView uses a GridLayoutManager; the span count is what determines
        // which row a position falls in.
        int numColumns = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        final int position = parent.getChildLayoutPosition(view);
        // Views with no layout position, such as ones being removed, get no offsets.
        if (position >= 0) {
            // Add top margin only for the first row to avoid double space between items
            if (position / numColumns == 0) {
                outRect.top = mSpace;
            }
            outRect.left = mSpace / 2;
            outRect.right = mSpace / 2;
            outRect.bottom = mSpace;

        }
    }
}
