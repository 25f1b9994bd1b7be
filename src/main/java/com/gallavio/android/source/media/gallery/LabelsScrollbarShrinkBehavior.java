/*
 * Adapts the scrollbar-shrinking behavior to album details by rewriting the app bar offset
 * relative to the height of the album cover header before the base listener stores it.
 */
package com.gallavio.android.source.media.gallery;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import be.basecompany.basecloud.R;

import com.google.android.material.appbar.AppBarLayout;

public class LabelsScrollbarShrinkBehavior extends ScrollbarShrinkingBehavior {


    public LabelsScrollbarShrinkBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected AppBarOffsetChangeListener getOnAppBarOffsetChangedListener() {
        // Swaps in the listener subclass; the base class creates it lazily and registers it on the
        // app bar.
        return new LabelsAppBarOffsetChangeListener();
    }

    protected class LabelsAppBarOffsetChangeListener extends AppBarOffsetChangeListener {
        @Override
        public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
            // Only the adjusted offset reaches the base listener, which stores its absolute value
            // as the app bar translation.
            super.onOffsetChanged(appBarLayout, calculateOffsetDependsOnBarSize(verticalOffset));
        }
    }

    /**
     * With a cover 600 px tall, a toolbar 56 px tall and a raw offset of -100, the result is 600 -
     * 56 - 100 = 444; if there is no cover view, the result is just 100.
     */
    private int calculateOffsetDependsOnBarSize(int verticalOffset) {
        int currentVerticalOffset = Math.abs(verticalOffset);
        // currentParent is set in the base onDependentViewChanged before the listener is
        // registered, so it is available when offsets arrive.
        RelativeLayout layout = currentParent.findViewById(R.id.cover_album_details);
        if (layout != null) {
            currentVerticalOffset = layout.getHeight() - appBarLayoutHeight - currentVerticalOffset;
        }
        return currentVerticalOffset;
    }


}
