/*
 * Only forwards the two constructors, code-built and layout-inflated, to View, and adds no drawing
 * of its own.
 */
package com.gallavio.android.chart;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The pie chart view of the account menu item (account_item_storage_progress in
 * vwmenuaccountitem).
 */
public class PieGraph extends View {

    public PieGraph(Context context) {
        super(context);
    }

    public PieGraph(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
