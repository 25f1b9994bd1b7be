/*
 * Contract for the store of per-item sync state behind a TrackableSyncSource: the source is
 * attached, begin opens the change lists for a mode, the three enumerations are read, removeItem
 * records each result, and end closes the lists.
 */
package com.gallavio.sync.client;

import com.gallavio.sync.SyncItem;

import java.util.Enumeration;

/**
 * Keeps the sync status of the items of a TrackableSyncSource and tells which were added,
 * updated or deleted locally since the last sync (keys as Strings). The change lists exist
 * between begin and end.
 */
public interface ChangesTracker {

    void setSyncSource(TrackableSyncSource syncSource);

    void begin(int syncMode) throws TrackerException;

    void end() throws TrackerException;

    Enumeration getNewItems() throws TrackerException;

    Enumeration getUpdatedItems() throws TrackerException;

    Enumeration getDeletedItems() throws TrackerException;

    /** Marks the item as in sync with the server (or forgets it when deleted). */
    boolean removeItem(SyncItem item) throws TrackerException;

    /** True if the item with this key must not be sent to the server. */
    boolean filterItem(String key, boolean isDeletedTable);

    boolean hasChanges();
}
