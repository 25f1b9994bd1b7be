package com.gallavio.android.activities.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * Base of the pagers that hold the pages of a source (see SourceHolderViewPager), inflated from
 * layouts.
 */
public abstract class BasicSourceHolderViewPager extends ViewPager {

    public BasicSourceHolderViewPager(Context context, AttributeSet attrs) {
        // Only the two-argument constructor is declared, the one needed to inflate from XML; it
        // passes the context and attributes straight to ViewPager.
        super(context, attrs);
    }
}
