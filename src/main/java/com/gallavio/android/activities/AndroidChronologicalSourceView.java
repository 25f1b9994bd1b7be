/*
 * Supplies AndroidChronologicalFullViewController as the controller for every subclass and turns
 * on time-frame buckets; subclasses provide the remaining source view parts.
 */
package com.gallavio.android.activities;

import com.gallavio.client.controller.FullSourceViewController;

/**
 * A full source view whose items are shown in chronological order, grouped by time frame.
 */
public abstract class AndroidChronologicalSourceView extends AndroidFullSourceView {

    @Override
    protected FullSourceViewController createController() {
        return new AndroidChronologicalFullViewController(this, globalController);
    }

    @Override
    public boolean showTimeFrameBucket() {
        return true;
    }
}
