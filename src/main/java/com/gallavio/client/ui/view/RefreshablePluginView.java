package com.gallavio.client.ui.view;

import com.gallavio.client.refreshable.RefreshablePlugin;
import com.gallavio.client.ui.Widget;

/**
 * A view whose contents can be backed by a {@link RefreshablePlugin}.
 */
public interface RefreshablePluginView extends Widget, BackPressHandler {

    /**
     * Returns the refreshable view's related plugin
     *
     * @return the view's related plugin
     */
    RefreshablePlugin getRefreshablePlugin();
}
