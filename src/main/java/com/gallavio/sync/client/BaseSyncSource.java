/*
 * Implements the common lifecycle of a sync source over a SourceConfig, leaving storage and change
 * enumeration to subclasses. beginSync clears the cancel flag and, by mode, calls the init methods
 * that prepare local items; applyChanges then dispatches each received item to addItem, updateItem
 * or deleteItem and records the returned status on it. cancel sets a flag that cancelIfNeeded,
 * checked before each item, turns into an exception that ends the batch.
 */
package com.gallavio.sync.client;

import com.gallavio.sync.NonBlockingSyncException;
import com.gallavio.sync.SourceConfig;
import com.gallavio.sync.SyncAnchor;
import com.gallavio.sync.SyncException;
import com.gallavio.sync.SyncItem;
import com.gallavio.sync.SyncSource;
import com.gallavio.util.Log;

import java.util.List;
import java.util.Vector;

/**
 * Base of the sync sources: keeps the configuration, prepares the local changes at the start of
 * a sync according to its mode and stores received items one by one.
 */
public abstract class BaseSyncSource implements SyncSource {

    private static final String TAG_LOG = BaseSyncSource.class.getSimpleName();

    private final SourceConfig config;
    private List<String> pendingOrigins;
    /**
     * Volatile because cancel may come from a thread other than the syncing one; reset by every
     * beginSync, so a cancel made before beginSync is lost.
     */
    private volatile boolean cancelled;

    public BaseSyncSource(SourceConfig config) {
        this.config = config;
    }

    public String getName() {
        return config.getName();
    }

    public String getType() {
        return config.getType();
    }

    public SourceConfig getConfig() {
        return config;
    }

    public SyncAnchor getSyncAnchor() {
        return config.getSyncAnchor();
    }

    public int getSyncMode() {
        return config.getSyncMode();
    }

    public List<String> getPendingOrigins() {
        return pendingOrigins;
    }

    public void setPendingOrigins(List<String> pendingOrigins) {
        this.pendingOrigins = pendingOrigins;
    }

    /**
     * Full syncs from the client side enumerate all the local items, incremental ones the local
     * changes; syncs from the server side need none.
     */
    public void beginSync(int syncMode) throws SyncException {
        cancelled = false;
        // Example: SLOW (201) calls only initAllItems; TWO_WAY (200) calls the three change inits
        // in the order new, updated, deleted.
        switch (syncMode) {
            case SLOW:
            case REFRESH_FROM_CLIENT:
                initAllItems();
                break;
            case TWO_WAY:
            case ONE_WAY_FROM_CLIENT:
                initNewItems();
                initUpdItems();
                initDelItems();
                break;
            // ONE_WAY_FROM_SERVER, REFRESH_FROM_SERVER and any unknown value prepare nothing.
            default:
                break;
        }
    }

    public void endSync() throws SyncException {
    }

    /**
     * Stores each item by its state; an item that fails alone gets status 1 and the others go
     * on.
     */
    public void applyChanges(Vector<SyncItem> items) throws SyncException {
        for (SyncItem item : items) {
            // Checked before each item, so a cancel stops the batch between items with an
            // IllegalStateException the catch below does not intercept; items already applied keep
            // their status.
            cancelIfNeeded();
            try {
                int status;
                if (item.getState() == SyncItem.STATE_NEW) {
                    status = addItem(item);
                } else if (item.getState() == SyncItem.STATE_UPDATED) {
                    status = updateItem(item);
                } else {
                    status = deleteItem(item.getKey());
                }
                item.setSyncStatus(status);
            } catch (NonBlockingSyncException e) {
                Log.error(TAG_LOG, "Cannot apply change to item " + item.getKey(), e);
                item.setSyncStatus(1);
            }
        }
    }

    public void cancel() {
        cancelled = true;
    }

    /** Stops the running operation when the sync was cancelled. */
    protected void cancelIfNeeded() {
        if (cancelled) {
            // Unchecked and not a SyncException, so the per-item catch in applyChanges does not
            // swallow it.
            throw new IllegalStateException("Sync of " + getName() + " cancelled");
        }
    }

    protected abstract int addItem(SyncItem item) throws SyncException;

    protected abstract int updateItem(SyncItem item) throws SyncException;

    public abstract int deleteItem(String key) throws SyncException;

    protected abstract SyncItem getItemContent(SyncItem item) throws SyncException;

    protected abstract void initAllItems() throws SyncException;

    protected abstract void initNewItems() throws SyncException;

    protected abstract void initUpdItems() throws SyncException;

    protected abstract void initDelItems() throws SyncException;
}
