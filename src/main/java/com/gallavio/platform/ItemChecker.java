/*
 * Single query deciding whether a given ItemLocation can be handled on this platform.
 */
package com.gallavio.platform;

import com.gallavio.client.controller.ItemLocation;

/**
 * Tells whether an item can be handled on this platform.
 */
public interface ItemChecker {

    public boolean isSupported(ItemLocation item);
}
