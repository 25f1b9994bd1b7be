package com.gallavio.client.ui;

/**
 * Result constants returned by the open item screen.
 */
public interface OpenItemResult {

    // The result when an item has been removed from a view that can hold multiple items.
    public static final String REMOVED_FROM_FOLDER = "REMOVED_FROM_FOLDER";
}
