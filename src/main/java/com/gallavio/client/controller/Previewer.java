/*
 * Opens the item viewer at a given position of a query result by delegating to the display
 * manager, which is taken from the controller at construction together with the refreshable
 * plugin. Both open overloads catch any exception, log it and return normally, so a failure to
 * show the screen never reaches the caller.
 */
package com.gallavio.client.controller;

import com.gallavio.client.refreshable.RefreshablePlugin;
import com.gallavio.client.ui.DisplayManager;
import com.gallavio.client.ui.Widget;
import com.gallavio.util.Log;

public class Previewer {
    private static final String TAG_LOG = Previewer.class.getSimpleName();

    /**
     * Integer codes for the place a view was opened from, with -1 standing for any other origin.
     */
    public static final int VIEW_SOURCE_SOURCE_SCREEN = 1;
    public static final int VIEW_SOURCE_FILTERED_BY_LABEL = 2;
    public static final int VIEW_SOURCE_FILTERED_BY_FOLDER = 3;
    public static final int VIEW_SOURCE_FAMILY_HUB_CREEN = 4;
    public static final int VIEW_SOURCE_OTHERS = -1;

    private DisplayManager displayManager;
    private RefreshablePlugin refreshablePlugin;

    public Previewer(RefreshablePlugin refreshablePlugin, Controller controller) {
        this.refreshablePlugin = refreshablePlugin;
        this.displayManager = controller.getDisplayManager();
    }

    public void open(QueryResultProvider queryResultProvider, int selectionPosition, Widget sourceWidget) {
        try {
            displayManager.showOpenItemScreen(refreshablePlugin, queryResultProvider, selectionPosition, sourceWidget);
        } catch (Exception e) {
            Log.error(TAG_LOG, () -> "Cannot show open item screen", e);
        }
    }

    /**
     * Same as the other overload, but also forwards a PreviewerOption to the display manager.
     */
    public void open(QueryResultProvider queryResultProvider, int selectionPosition, Widget sourceWidget, PreviewerOption option) {
        try {
            displayManager.showOpenItemScreen(refreshablePlugin, queryResultProvider, selectionPosition, sourceWidget, option);
        } catch (Exception e) {
            Log.error(TAG_LOG, () -> "Cannot show open item screen", e);
        }
    }
}
