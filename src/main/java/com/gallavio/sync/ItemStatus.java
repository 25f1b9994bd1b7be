/*
 * Immutable pair of an item key and its sync status code, both fixed at construction.
 */
package com.gallavio.sync;

/**
 * The outcome of the sync of one item (0 success), given back to the changes tracker.
 */
public class ItemStatus {

    private final String key;
    private final int status;

    public ItemStatus(String key, int status) {
        this.key = key;
        this.status = status;
    }

    public String getKey() {
        return key;
    }

    public int getStatus() {
        return status;
    }
}
