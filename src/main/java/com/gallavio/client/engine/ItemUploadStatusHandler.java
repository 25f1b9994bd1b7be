package com.gallavio.client.engine;

import com.gallavio.storage.Table;
import com.gallavio.sync.SyncSource;

/**
 * Base class to handle item upload status.
 * Provides all the necessary dependencies for handling an item upload status.
 * Contains all common functionality between different item types.
 */
public abstract class ItemUploadStatusHandler {

    private final Table metadata;

    private final Table excludedMetadata;

    private final SyncSource syncSource;

    /**
     * The tables and the source are only held for subclasses; none is opened here.
     */
    public ItemUploadStatusHandler(Table metadata, Table excludedMetadata, SyncSource syncSource) {
        this.metadata = metadata;
        this.excludedMetadata = excludedMetadata;
        this.syncSource = syncSource;
    }

    protected Table getMetadata() {
        return metadata;
    }

    protected Table getExcludedMetadata() {
        return excludedMetadata;
    }

    protected SyncSource getSyncSource() {
        return syncSource;
    }

    /**
     * Receives the local item id and the raw status code; subclasses decide whether to store, log
     * or ignore the code.
     */
    public abstract void handleItemUploadStatus(Long itemId, long uploadStatus);
}
