/*
 * Bus message announcing that the family item with the given id was added, together with whether
 * this happened during the first refresh.
 */
package com.gallavio.client.source.family;

import com.gallavio.util.bus.BusMessage;

public class FamilyItemAdded extends BusMessage {

    private final long itemId;
    private final boolean isFirstRefresh;

    public FamilyItemAdded(long itemId, boolean isFirstRefresh) {
        super();
        this.itemId = itemId;
        this.isFirstRefresh = isFirstRefresh;
    }

    public long getItemId() {
        return itemId;
    }

    public boolean isFirstRefresh() {
        return isFirstRefresh;
    }
}
