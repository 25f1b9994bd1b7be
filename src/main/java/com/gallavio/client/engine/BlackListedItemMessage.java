/*
 * Bus message that carries a blacklisted item's tuple together with the sync source it belongs to,
 * so that handlers can match the item to its source.
 */
package com.gallavio.client.engine;

import com.gallavio.storage.Tuple;
import com.gallavio.sync.SyncSource;
import com.gallavio.util.bus.BusMessage;

public class BlackListedItemMessage extends BusMessage {
    private Tuple mItem;
    private SyncSource mSyncSource;

    public BlackListedItemMessage(Tuple item, SyncSource source) {
        this.mItem = item;
        this.mSyncSource = source;
    }

    public Tuple getItem() {
        return this.mItem;
    }

    public SyncSource getSyncSource() {
        return this.mSyncSource;
    }
}
