/*
 * Handles an asynchronous upload failure for one item by finding its metadata row, writing the
 * given status into upload_content_status, and then asking an UploadPermanentErrorHandler, built
 * for the item's refreshable plugin, whether to count the failure. When
 * increaseUploadPermanentErrors returns false, a new auto-upload PendingUpload is inserted into
 * the repository so the item is uploaded again. A missing or non-local item stops the handling
 * before anything is written.
 */
package com.gallavio.client.engine;

import com.gallavio.client.refreshable.RefreshablePluginManager;
import com.gallavio.client.source.metadata.MediaMetadataUtils;
import com.gallavio.client.transfer.upload.ItemIsOversizeException;
import com.gallavio.client.transfer.upload.PendingUpload;
import com.gallavio.client.transfer.upload.PendingUploadFactory;
import com.gallavio.client.transfer.upload.PendingUploadRepository;
import com.gallavio.storage.Table;
import com.gallavio.storage.Tuple;
import com.gallavio.sync.SyncSource;
import com.gallavio.util.Log;

/**
 * Handles an item upload failure.
 * The item upload status will be updated.
 * If the upload permanent error handler does not give up on the item,
 * the item is scheduled to be uploaded again.
 */
public class ItemUploadFailStatusHandler extends ItemUploadStatusHandler {

    private static final String TAG_LOG = "ItemUploadFailStatusHandler";

    /**
     * Receives the auto-upload entry created when the item is rescheduled.
     */
    private final PendingUploadRepository pendingUploadRepository;

    private final RefreshablePluginManager refreshablePluginManager;

    public ItemUploadFailStatusHandler(Table metadata,
                                       Table excludedMetadata,
                                       SyncSource syncSource,
                                       PendingUploadRepository pendingUploadRepository,
                                       RefreshablePluginManager refreshablePluginManager) {
        super(metadata, excludedMetadata, syncSource);
        this.pendingUploadRepository = pendingUploadRepository;
        this.refreshablePluginManager = refreshablePluginManager;
    }

    @Override
    public void handleItemUploadStatus(Long itemId, long uploadStatus) {
        Log.trace(TAG_LOG, () -> "handleItemUploadStatus: " + uploadStatus);

        Tuple itemTuple = MediaMetadataUtils.retrieveItemTuple(itemId, getMetadata());

        // A missing row ends handling with no status write and no reschedule.
        if (itemTuple == null) {
            Log.error(TAG_LOG, () -> "Can't find item with id: " + itemId);
            return;
        }

        // Only local items are updated or requeued, so a non-local item keeps its current status.
        if (!MediaMetadataUtils.isLocalItem(itemTuple)) {
            Log.error(TAG_LOG, () -> String.format("Cannot re-upload the item %s because the item is not local", itemId));
            return;
        }

        // The status is written before the retry decision, so it is recorded even when the item is
        // not requeued or turns out to be oversize.
        updateUploadStatus(itemTuple, uploadStatus);

        int refreshableId = MediaMetadataUtils.getRefreshableId(itemTuple);
        UploadPermanentErrorHandler uploadPermanentErrorHandler = new UploadPermanentErrorHandler(
                itemId,
                refreshablePluginManager.getRefreshablePlugin(refreshableId));
        // A false result is the only path to rescheduling, and true leaves the item with the
        // failed status.
        if (!uploadPermanentErrorHandler.increaseUploadPermanentErrors()) {
            Log.info(TAG_LOG, () -> String.format("Going to reschedule item %s for upload since the async upload failed", itemId));
            try {
                PendingUpload pendingUpload = PendingUploadFactory.createAutoUpload(itemTuple, refreshableId);
                pendingUploadRepository.insert(pendingUpload);
            } catch (ItemIsOversizeException e) {
                // An oversize item gets no pending upload but keeps the failed status written
                // above.
                Log.error(TAG_LOG, () -> "Item will be skipped due to it's size");
            }
        }
    }

    private void updateUploadStatus(Tuple itemTuple, long uploadStatus) {
        try {
            getMetadata().open();

            Tuple uploadedItem = getMetadata().createNewRow(itemTuple.getKey());
            uploadedItem.setField(getMetadata().getColIndexOrThrow("upload_content_status"), uploadStatus);

            getMetadata().update(uploadedItem);
        } catch (Exception ex) {
            // A storage failure is only logged, and the caller still goes on to the retry
            // decision.
            Log.error(TAG_LOG, () -> "Cannot update item metadata", ex);
        }
    }
}
