package com.gallavio.client.ui.view;

import com.gallavio.client.refreshable.RefreshablePlugin;
import com.gallavio.client.source.Label;
import com.gallavio.client.ui.Screen;

/**
 * Interface to specify that the extender screen
 * has properties to be propagated to other {@link com.gallavio.client.ui.Screen}s.
 */
public interface OpenCollectionScreen extends Screen {

    /**
     * Get the currently open album id.
     *
     * @return the current album id if it exists, null otherwise
     */
    public Long getCurrentItemId();

    /**
     * Returns current Label Filter being used on collections
     *
     * @return current Label Filter being used on collections
     */
    public Label getLabelFilter();

    /**
     * Returns the refreshable view's related plugin
     *
     * @return the view's related plugin
     */
    public RefreshablePlugin getRefreshablePlugin();

    /**
     * Closes this screen.
     */
    void finish();
}
