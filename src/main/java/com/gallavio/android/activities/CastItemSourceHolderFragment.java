package com.gallavio.android.activities;

import com.gallavio.client.controller.ItemLocation;
import com.gallavio.client.refreshable.RefreshablePlugin;

/**
 * An item page whose item can be cast to a remote player.
 */
public interface CastItemSourceHolderFragment {

    /**
     * Casts the given item; fromRotate tells that the cast is restarted after a configuration
     * change.
     */
    void castItem(boolean fromRotate, RefreshablePlugin plugin, ItemLocation itemLocation);
}
