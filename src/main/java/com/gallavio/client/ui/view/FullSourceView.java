package com.gallavio.client.ui.view;

import com.gallavio.analytics.constants.Event;
import com.gallavio.analytics.monitor.AnalyticsExtras;
import com.gallavio.client.controller.FullSourceViewController;
import com.gallavio.client.ui.ThumbnailsGridView;

/**
 * Full-screen grid of a single source, with analytics reporting, metadata and folder toggles.
 */
public interface FullSourceView extends ThumbnailsGridView, SourceView {

    /**
     * Reports an analytics event without extras.
     */
    void reportToMonitor(Event event);

    /**
     * Reports an analytics event together with the given extras.
     */
    void reportToMonitor(Event event, AnalyticsExtras extras);

    /**
     * To be called when the section factory needs to change (for the top activity of the user)
     */
    void invalidateSectionFactory();

    /**
     * Shows or hides metadata depending on the value of the given parameter
     * @param active whether or not metadata need to be shown
     */
    void setMetadataActive(boolean active);

    /**
     * Set whether Folders shall be shown.
     * @param foldersActive
     */
    void setFoldersActive(boolean foldersActive);

    /**
     * Defines viewLabel list source
     * @param viewLabel the label-creation Tuple that will be displayed in the first cell of the Grid of the Source-View
     */
    void updateFolders(Object viewLabel);

    /**
     * This method is used to get a reference to the controller associated with this view.
     * Even if an Activity would use this view, there are chances that treating the view's
     * Controller like an Activity to push Activities is no a good idea. Thereby, when
     * needing to navigate through the view using the Controller, a Screen-suited version
     * of it is used for those aim, which best-fit this View.
     * @return
     */
    FullSourceViewController getController();

}
