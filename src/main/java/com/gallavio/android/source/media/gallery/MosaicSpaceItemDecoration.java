/*
 * Gives every mosaic item the full spacing on all four sides, so neighbouring items end up
 * separated by twice the spacing, unlike the half-spacing grid decoration.
 */
package com.gallavio.android.source.media.gallery;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class MosaicSpaceItemDecoration  extends RecyclerView.ItemDecoration {
    private final int mSpace;
    public MosaicSpaceItemDecoration(int space) {
        this.mSpace = space;
    }
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        final int position = parent.getChildLayoutPosition(view);
        // Views with no layout position, such as ones being removed, get no offsets.
        if (position >= 0) {
            outRect.top = mSpace;
            outRect.left = mSpace;
            outRect.right = mSpace;
            outRect.bottom = mSpace;

        }
    }
}
