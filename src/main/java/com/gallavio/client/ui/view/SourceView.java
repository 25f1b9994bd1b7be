package com.gallavio.client.ui.view;

import com.gallavio.client.refreshable.RefreshablePlugin;

/**
 * Plugin-backed view bound to one source.
 */
public interface SourceView extends RefreshablePluginView {

    /**
     * Returns the refreshable view's related plugin
     *
     * @return the view's related plugin
     */
    RefreshablePlugin getRefreshablePlugin();
}
