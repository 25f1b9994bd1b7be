package com.gallavio.platform;

import com.gallavio.client.controller.ItemLocation;

public class BasicItemChecker implements ItemChecker {

    /**
     * Accepts every item. Subclasses can narrow this down by overriding isSupported.
     */
    public BasicItemChecker() {}

    @Override
    public boolean isSupported(ItemLocation item) {
        // currently always return true, but it can be extended by subclasses
        return true;
    }

}
