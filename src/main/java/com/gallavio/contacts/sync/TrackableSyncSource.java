/*
 * Builds the outgoing change list from a ChangesTracker and stores incoming server changes through
 * abstract add, update and delete hooks that subclasses implement. The constructor binds the
 * tracker to this source. beginSync records the agreed mode, which getItemsToSend later switches
 * on, so beginSync must come first. applyChanges hands every item stored with status 0 back to the
 * tracker through removeItem.
 */
package com.gallavio.contacts.sync;

import com.gallavio.sync.ItemStatus;
import com.gallavio.sync.SourceConfig;
import com.gallavio.sync.SyncAnchor;
import com.gallavio.sync.SyncItem;
import com.gallavio.util.Log;

import java.util.Enumeration;
import java.util.Vector;

/**
 * A sync source whose local changes are found by a ChangesTracker. Subclasses give access to
 * the items by key and store what the server sends.
 */
public abstract class TrackableSyncSource implements SyncSource {

    private static final String TAG_LOG = "TrackableSyncSource";

    private final SourceConfig config;
    protected final ChangesTracker tracker;
    /**
     * Set by beginSync and read by getItemsToSend. A mode outside 200 to 203 yields an empty
     * outgoing list.
     */
    protected int syncMode;

    public TrackableSyncSource(SourceConfig config, ChangesTracker tracker) {
        this.config = config;
        this.tracker = tracker;
        // Registered here, so the tracker is bound to this source before beginSync calls
        // tracker.begin.
        tracker.setSyncSource(this);
    }

    public ChangesTracker getTracker() {
        return tracker;
    }

    @Override
    public String getName() {
        return config.getName();
    }

    @Override
    public SourceConfig getConfig() {
        return config;
    }

    @Override
    public SyncAnchor getSyncAnchor() {
        return config.getSyncAnchor();
    }

    /** Keys (Strings) of all the local items. */
    public abstract Enumeration getAllItemsKeys() throws SyncException;

    /** The item with the given key, with its content. */
    public abstract SyncItem getItemContent(SyncItem item) throws SyncException;

    /** Stores a new item and returns its local key (null if it could not be stored). */
    protected abstract String addItem(SyncItem item) throws SyncException;

    protected abstract void updateItem(SyncItem item) throws SyncException;

    protected abstract void deleteItem(String key) throws SyncException;

    protected abstract void deleteAllItems() throws SyncException;

    /** True if the item must not be sent to the server. */
    public boolean filterOutgoingItem(String key, boolean isDeletedTable) {
        return false;
    }

    @Override
    public void beginSync(int syncMode) throws SyncException {
        this.syncMode = syncMode;
        // For 205 the store is emptied before tracker.begin runs, so the tracker only sees the
        // store after the deletion.
        if (syncMode == 205) {
            deleteAllItems();
        }
        tracker.begin(syncMode, false);
    }

    @Override
    public Vector<SyncItem> getItemsToSend() throws SyncException {
        Vector<SyncItem> items = new Vector<SyncItem>();
        // Modes 204 and 205 fall to the default case and send nothing.
        switch (syncMode) {
            case 200:
            case 202:
                // New, updated and deleted keys are appended in that order, so the Sync message
                // lists Adds first, then Replaces, then Deletes.
                addItems(items, tracker.getNewItems(), SyncItem.STATE_NEW);
                addItems(items, tracker.getUpdatedItems(), SyncItem.STATE_UPDATED);
                addItems(items, tracker.getDeletedItems(), SyncItem.STATE_DELETED);
                break;
            case 201:
            case 203:
                // Slow sync and refresh from client send every item
                for (Enumeration e = getAllItemsKeys(); e.hasMoreElements(); ) {
                    String key = (String) e.nextElement();
                    if (!filterOutgoingItem(key, false)) {
                        addItem(items, key, SyncItem.STATE_NEW);
                    }
                }
                break;
            default:
                break;
        }
        return items;
    }

    private void addItems(Vector<SyncItem> items, Enumeration keys, char state) throws SyncException {
        // A null enumeration is treated as no changes of that kind.
        if (keys == null) {
            return;
        }
        while (keys.hasMoreElements()) {
            addItem(items, (String) keys.nextElement(), state);
        }
    }

    private void addItem(Vector<SyncItem> items, String key, char state) throws SyncException {
        // Deleted items carry only their key and type, with null content. For other states, the
        // item returned by getItemContent is wrapped in a new SyncItem, and the state is set on
        // that wrapper.
        if (state == SyncItem.STATE_DELETED) {
            items.addElement(new SyncItem(key, getConfig().getType(), state, null));
        } else {
            SyncItem item = new SyncItem(getItemContent(new SyncItem(key)));
            item.setState(state);
            items.addElement(item);
        }
    }

    @Override
    public void setItemsStatus(Vector<ItemStatus> statuses) throws SyncException {
        tracker.setItemsStatus(statuses);
    }

    /**
     * Called after the items of applyChanges were handed to addItem/updateItem/deleteItem, for
     * sources that store in batches: returns the local keys of the added items whose addItem
     * returned null, in the order they were added.
     */
    protected Vector<String> commitChanges() throws SyncException {
        // The default returns null, which makes every deferred add in applyChanges fail with
        // status 500.
        return null;
    }

    @Override
    public void applyChanges(Vector<SyncItem> items) throws SyncException {
        // Adds whose addItem returned null, kept in arrival order so they can be matched by
        // position with the keys from commitChanges.
        Vector<SyncItem> pendingAdds = new Vector<SyncItem>();
        for (SyncItem item : items) {
            try {
                switch (item.getState()) {
                    case SyncItem.STATE_NEW: {
                        String key = addItem(item);
                        // A null key defers the item to the batch commit instead of failing it.
                        // Its status is decided after commitChanges.
                        if (key == null) {
                            pendingAdds.addElement(item);
                        } else {
                            item.setKey(key);
                            item.setSyncStatus(0);
                        }
                        break;
                    }
                    case SyncItem.STATE_UPDATED:
                        updateItem(item);
                        item.setSyncStatus(0);
                        break;
                    case SyncItem.STATE_DELETED:
                        deleteItem(item.getKey());
                        item.setSyncStatus(0);
                        break;
                    default:
                        // Any other state is answered with 500 and nothing is stored.
                        item.setSyncStatus(500);
                }
            } catch (SyncException e) {
                // A failure on one item records its code as that item's status, and the loop
                // continues with the remaining items.
                Log.error(TAG_LOG, "Cannot apply item " + item.getKey(), e);
                item.setSyncStatus(e.getCode());
            }
        }
        Vector<String> keys = commitChanges();
        for (int i = 0; i < pendingAdds.size(); i++) {
            SyncItem item = pendingAdds.elementAt(i);
            // Matching is by index. With pending adds A and B and keys ["7"], A gets key 7 and
            // status 0, while B, past the end of the list, gets 500. A null result fails every
            // pending add.
            String key = keys != null && i < keys.size() ? keys.elementAt(i) : null;
            if (key != null) {
                item.setKey(key);
                item.setSyncStatus(0);
            } else {
                item.setSyncStatus(500);
            }
        }
        // The items stored from the server must not come back as local changes
        for (SyncItem item : items) {
            // Only items with status 0 reach tracker.removeItem; failed items are not passed to
            // it.
            if (item.getSyncStatus() == 0) {
                tracker.removeItem(item);
            }
        }
    }

    @Override
    public void endSync() throws SyncException {
        tracker.end();
    }
}
