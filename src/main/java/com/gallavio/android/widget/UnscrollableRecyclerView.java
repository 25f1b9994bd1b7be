/*
 * A RecyclerView that measures itself to the full height of all its items, with over-scroll
 * effects turned off in each of its three constructors.
 */
package com.gallavio.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class UnscrollableRecyclerView extends RecyclerView {

    public UnscrollableRecyclerView(Context context) {
        super(context);
        this.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
    }

    public UnscrollableRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
    }

    public UnscrollableRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measure with a very large AT_MOST height so all items are laid out
        // and the view grows to its full content height
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // The height is shifted right by two because MeasureSpec keeps the mode in the top two
        // bits of the int, so the size must fit in the remaining 30.
        super.onMeasure(widthMeasureSpec, expandSpec);
        ViewGroup.LayoutParams params = getLayoutParams();
        // The measured height is written back into the layout params, so the parent lays this view
        // out at its full content height.
        params.height = getMeasuredHeight();
    }
}
