package com.gallavio.client.source.family;

import com.gallavio.client.ui.Widget;

/**
 * The widget showing the family's items.
 */
public interface FamilyView extends Widget {

    /** Reports the time spent in the view to the analytics monitor. */
    void reportSessionToMonitor();
}
