/*
 * Abstract SyncItem base for SAPI-synced items. Subclasses supply the last-modified time, content
 * size and media type. The class adds a content-updated flag that starts false.
 */
package com.gallavio.sapisync.source;

import com.gallavio.sync.SyncItem;

public abstract class SapiSyncItem extends SyncItem {
    private boolean isContentUpdated = false;

    public SapiSyncItem(String key) {
        super(key);
    }

    public SapiSyncItem(String key, String name, char state, String parent) {
        super(key, name, state, parent);
    }

    /**
     * The copy constructor does not copy the content-updated flag, so the copy starts with it
     * false.
     */
    public SapiSyncItem(SapiSyncItem syncItem) {
        super(syncItem);
    }

    public abstract long getLastModified();
    public abstract long getContentSize();

    /**
     * @return an empty name by default.
     */
    public String getName() {
        return "";
    }

    public boolean isContentUpdated() {
        return isContentUpdated;
    }

    public void setIsContentUpdated(boolean isContentUpdated) {
        this.isContentUpdated = isContentUpdated;
    }

    public abstract String getItemMediaType();
}
