package com.gallavio.contacts.sync;

import com.gallavio.sync.SyncItem;

/**
 * This class represents an upload of an item has been interrupted
 *
 */
public class ItemUploadInterruptionException extends SyncException {

    private SyncItem item;
    private long actualSize;

    public ItemUploadInterruptionException(SyncItem item, long actualSize) {
        // Every interruption uses code 0 and the same message, so the item and size are what tell
        // one case from another.
        super(0, "Cannot upload item");
        this.item = item;
        this.actualSize = actualSize;
    }

    public SyncItem getItem() {
        return item;
    }

    /**
     * Returns the actualSize given to the constructor.
     */
    public long getDownloadedSize() {
        return actualSize;
    }
}
