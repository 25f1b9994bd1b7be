/*
 * Draws the app's divider drawable under every attached child of a RecyclerView, spanning the
 * width inside the horizontal padding. Because getItemOffsets is not overridden, no extra space is
 * reserved, and each divider is painted in the area just below its item.
 */
package com.gallavio.android.source.media.gallery;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import be.basecompany.basecloud.R;

public class ListDividerItemDecoration  extends RecyclerView.ItemDecoration {

    private Drawable mDivider;

    /**
     * Uses the app's divider drawable
     */
    public ListDividerItemDecoration(Context context) {
        // The drawable is loaded once here and reused for every divider.
        mDivider = ContextCompat.getDrawable(context, R.drawable.divider);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // The horizontal bounds are the same for every divider, so they are computed once outside
        // the loop.
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();

        final int childCount = parent.getChildCount();
        // Only children that are currently attached, that is laid out on screen, get a divider.
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);

            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)
                    child.getLayoutParams();

            // Each divider starts just below the child's bottom margin and is as tall as the
            // drawable's intrinsic height.
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + mDivider.getIntrinsicHeight();

            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }
    }
}
