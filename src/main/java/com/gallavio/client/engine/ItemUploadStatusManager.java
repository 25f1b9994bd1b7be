package com.gallavio.client.engine;

import com.gallavio.client.refreshable.RefreshablePluginManager;
import com.gallavio.client.source.metadata.MediaMetadata;
import com.gallavio.client.transfer.upload.PendingUploadRepository;
import com.gallavio.storage.Table;
import com.gallavio.sync.SyncSource;

/**
 * Manages item upload status and performs the appropriate handling.
 */
public class ItemUploadStatusManager {

    /**
     * Manages item upload status.
     * If the status is illicit or infected,
     * the respective status handler will be selected.
     * No handler will be used if no need for handling is required.
     */
    public void manageItemUploadStatus(Long itemId,
                                       long uploadStatus,
                                       Table metadata,
                                       Table excludedMetadata,
                                       SyncSource syncSource) {
        // Statuses other than 5 and 7 get no handler, so the call does nothing for them.
        ItemUploadStatusHandler statusHandler = getStatusHandler(uploadStatus, metadata, excludedMetadata, syncSource);
        if (statusHandler != null) {
            statusHandler.handleItemUploadStatus(itemId, uploadStatus);
        }
    }

    /**
     * Handles asynchronous upload failed.
     */
    public void handleUploadAsyncFailed(Long itemId,
                                        Table metadata,
                                        Table excludedMetadata,
                                        SyncSource syncSource,
                                        PendingUploadRepository pendingUploadRepository,
                                        RefreshablePluginManager refreshablePluginManager) {
        // A new handler is built for every failure and keeps no state between calls; the retry
        // limit is left to UploadPermanentErrorHandler.
        ItemUploadFailStatusHandler statusHandler = new ItemUploadFailStatusHandler(
                metadata,
                excludedMetadata,
                syncSource,
                pendingUploadRepository,
                refreshablePluginManager);
        // 3 is the async upload failed status
        statusHandler.handleItemUploadStatus(itemId, 3L);
    }

    /**
     * Returns null for any status without special handling, so callers must check the result
     * before use.
     */
    private ItemUploadStatusHandler getStatusHandler(long uploadStatus,
                                                     Table metadata,
                                                     Table excludedMetadata,
                                                     SyncSource syncSource) {
        ItemUploadStatusHandler statusHandler = null;
        // 5 is the illicit status, 7 the infected status
        if (uploadStatus == MediaMetadata.ITEM_ILLICIT) {
            statusHandler = new ItemUploadIllicitStatusHandler(metadata, excludedMetadata, syncSource);
        } else if (uploadStatus == MediaMetadata.ITEM_INFECTED) {
            statusHandler = new ItemUploadInfectedStatusHandler(metadata, excludedMetadata, syncSource);
        }
        return statusHandler;
    }
}
