/*
 * A RelativeLayout whose height is measured under the same constraints as its width, so an exact
 * width gives a square layout.
 */
package com.gallavio.android.activities.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SquareRelativeLayout extends RelativeLayout {

    public SquareRelativeLayout(Context context) {
        super(context);
    }

    public SquareRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public SquareRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example: a width spec of EXACTLY 300 px is also used as the height spec, giving a 300 x
        // 300 layout; the incoming height spec is discarded.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec); // note: passing the width in both cases, so the height will be the same
    }
}
