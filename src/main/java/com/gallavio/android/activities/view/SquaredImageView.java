/*
 * An image view that measures normally and then enlarges its shorter side to match the longer one.
 */
package com.gallavio.android.activities.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * A image view that always stays square (1:1).
 */
public class SquaredImageView extends AppCompatImageView {

    public SquaredImageView(Context context) {
        this(context, null);
    }

    public SquaredImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SquaredImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Set a square layout.
        int squareDimension = Math.max(getMeasuredWidth(), getMeasuredHeight());
        setMeasuredDimension(squareDimension, squareDimension);
    }
}
