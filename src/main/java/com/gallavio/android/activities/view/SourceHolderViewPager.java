/*
 * A pager with a fixed page margin that registers itself as its own page-change listener; only
 * page scrolling is acted on, and the selection and state callbacks are empty.
 */
package com.gallavio.android.activities.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

public class SourceHolderViewPager extends BasicSourceHolderViewPager implements ViewPager.OnPageChangeListener {

    private OnPageChangeListener mOnPageChangeListener;

    private boolean mDispatchingPageScrolled;

    public SourceHolderViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);

        // ViewPager takes the margin in pixels, so the gap is 50 px whatever the screen density.
        setPageMargin(50);
        mOnPageChangeListener = this;
        setOnPageChangeListener(mOnPageChangeListener);    
    }

    public OnPageChangeListener getOnPageScrollListener() {
        return mOnPageChangeListener;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Re-entry guard: a call arriving while the super call is still running returns at once,
        // so a scroll dispatched back to this listener from inside super cannot loop.
        if (mDispatchingPageScrolled) {
            return;
        }
        mDispatchingPageScrolled = true;
        try {
            super.onPageScrolled(position, positionOffset, positionOffsetPixels);
        } finally {
            mDispatchingPageScrolled = false;
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }

    @Override
    public void onPageSelected(int i) {
    }
    
}
