package com.gallavio.sync;

/**
 * A source that can tell whether an incoming item is already stored locally (a twin).
 */
public interface TwinDetectionSource {

    /** Returns the item with the local key set if a twin is found, null otherwise. */
    SyncItem findTwin(SyncItem item);
}
