package com.gallavio.client.ui.view;

/**
 * A view containing a {@link RefreshablePluginView}.
 */
public interface RefreshablePluginViewContainer {

    /**
     * Returns the currently displayed view whose contents can be updated by a {@link RefreshablePlugin}.
     *
     * @return the currently displayed view whose contents can be updated by a {@link RefreshablePlugin}
     */
    RefreshablePluginView getCurrentRefreshableView();

    /**
     * Tells the view that all the items have been removed from the currently open Artist
     */
    void onAllItemsRemovedFromArtist();

    /**
     * Tells the view that all the items have been removed from the currently open Label
     */
    void onAllItemsRemovedFromLabel();
}
