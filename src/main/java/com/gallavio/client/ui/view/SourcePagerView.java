/*
 * Contract for a tabbed, monitorable source view that scrolls by item and to the top. It exposes
 * the current tab, an all-items tab, a report activity name and tab selection by index.
 */
package com.gallavio.client.ui.view;

import com.gallavio.analytics.constants.ActivityName;
import com.gallavio.analytics.monitor.Monitorable;
import com.gallavio.client.ui.ItemScrollable;
import com.gallavio.client.ui.ThumbnailsGridView;
import com.gallavio.client.ui.TopScrollable;

public interface SourcePagerView extends Monitorable, ItemScrollable, TopScrollable, SourceView, TabbedView {
    /**
     *  Returns the current pager view selected tab.
     */
    ThumbnailsGridView getCurrentTabView();

    ActivityName getReportActivityName();

    void setCurrentTab(int index);

    ThumbnailsGridView getAllTabView();
}
