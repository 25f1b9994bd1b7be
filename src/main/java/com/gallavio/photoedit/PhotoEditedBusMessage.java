package com.gallavio.photoedit;

import com.gallavio.util.bus.BusMessage;

/**
 * Bus message carrying the id of an edited item.
 */
public class PhotoEditedBusMessage extends BusMessage {
    /**
     * Id of the item whose photo was edited, fixed at construction.
     */
    private long mItemId;

    public PhotoEditedBusMessage(long itemId) {
        this.mItemId = itemId;
    }

    public long getItemId() {
        return mItemId;
    }
}
