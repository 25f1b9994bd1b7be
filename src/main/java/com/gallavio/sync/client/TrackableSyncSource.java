package com.gallavio.sync.client;

import com.gallavio.sync.SourceConfig;
import com.gallavio.sync.SyncException;
import com.gallavio.sync.SyncItem;

import java.util.Enumeration;

/**
 * A sync source whose local changes are found by a ChangesTracker; every item stored or removed
 * through the sync is reported back to the tracker so it is not seen as a local change.
 */
public abstract class TrackableSyncSource extends BaseSyncSource {

    private final ChangesTracker tracker;
    private Enumeration deletedItems;

    public TrackableSyncSource(SourceConfig config, ChangesTracker tracker) {
        super(config);
        this.tracker = tracker;
        tracker.setSyncSource(this);
    }

    public ChangesTracker getTracker() {
        return tracker;
    }

    @Override
    public void beginSync(int syncMode) throws SyncException {
        deletedItems = null;
        try {
            tracker.begin(syncMode);
        } catch (TrackerException e) {
            throw new SyncException(10, "Cannot start changes tracking: " + e.getMessage());
        }
        super.beginSync(syncMode);
    }

    @Override
    public void endSync() throws SyncException {
        try {
            tracker.end();
        } catch (TrackerException e) {
            throw new SyncException(10, "Cannot end changes tracking: " + e.getMessage());
        } finally {
            deletedItems = null;
        }
        super.endSync();
    }

    /** Forgets the tracking of the item, deleted by the sync. */
    public int deleteItem(String key) throws SyncException {
        SyncItem item = new SyncItem(key);
        item.setState(SyncItem.STATE_DELETED);
        return updateTracker(item);
    }

    /** The next locally deleted item (key only), null when there are no more. */
    public SyncItem getNextDeletedItem() throws SyncException {
        while (deletedItems != null && deletedItems.hasMoreElements()) {
            String key = (String) deletedItems.nextElement();
            if (!filterOutgoingItem(key, true)) {
                SyncItem item = new SyncItem(key);
                item.setState(SyncItem.STATE_DELETED);
                return item;
            }
        }
        return null;
    }

    public boolean filterOutgoingItem(String key, boolean deleted) {
        return tracker.filterItem(key, deleted);
    }

    /** Tells the tracker the item is now in sync; 0 on success, 1 otherwise. */
    protected int updateTracker(SyncItem item) throws SyncException {
        try {
            return tracker.removeItem(item) ? 0 : 1;
        } catch (TrackerException e) {
            throw new SyncException(10, "Cannot update changes tracker: " + e.getMessage());
        }
    }

    protected void initAllItems() throws SyncException {
    }

    protected void initNewItems() throws SyncException {
    }

    protected void initUpdItems() throws SyncException {
    }

    protected void initDelItems() throws SyncException {
        try {
            deletedItems = tracker.getDeletedItems();
        } catch (TrackerException e) {
            throw new SyncException(10, "Cannot read deleted items: " + e.getMessage());
        }
    }
}
