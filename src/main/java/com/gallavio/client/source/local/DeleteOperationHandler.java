/*
 * Handles a file removed from disk by finding the row that tracks it, first in the digital life
 * table and then in the excluded table. A digital life row that is also on the cloud is kept and
 * restored to a remote item. Any other digital life row is removed by key. Excluded rows are
 * always removed outright, and a file tracked in neither table yields not found. Twins are not
 * searched here, only rows that track the file itself.
 */
package com.gallavio.client.source.local;

import com.gallavio.client.source.metadata.MediaMetadata;
import com.gallavio.client.source.metadata.MediaMetadataUtils;
import com.gallavio.storage.Table;
import com.gallavio.storage.Tuple;
import com.gallavio.util.Log;

import java.io.File;

/**
 * This class is responsible for handling the local operation named
 * "delete", which may mean that a given item has been removed
 * in the local file system.
 */
public class DeleteOperationHandler extends BaseOperationHandler {

    private static final String TAG_LOG = DeleteOperationHandler.class.getSimpleName();

    public DeleteOperationHandler(MediaMetadata mediaMetadata, LocalTwinDetectionPolicy localTwinDetectionPolicy) {
        super(mediaMetadata, localTwinDetectionPolicy);
    }

    public int handleOperation(File file) {
        if (Log.isLoggable(Log.DEBUG)) {
            Log.debug(TAG_LOG, "Handling delete operation for file: " + file.getPath());
        }

        //search for an existing item tracked by the given file path in digital life
        Tuple tuple = findItemFromMetadata(file);

        // A digital life match stops the search, so the excluded table is not consulted for the
        // same file.
        if (tuple != null) {
            return handleDeleteOperationFromMetadata(tuple);
        }

        // search for an existing item tracked by the given file path in excluded items
        tuple = findItemFromExcludedMetadata(file);

        if (tuple != null) {
            return handleDeleteOperationFromExcludedMetadata(tuple);
        }

        return itemNotFound();
    }

    // -----------------------------------------------------------------------
    // Actual delete operation, done on the purely local item
    // -----------------------------------------------------------------------
    private int handleDeleteOperationFromMetadata(Tuple tuple) {
        // Rows on the cloud keep their entry and are restored to remote items; only rows not on
        // the cloud are removed.
        if (MediaMetadataUtils.isOnCloud(tuple)) {
            if (Log.isLoggable(Log.DEBUG)) {
                Log.debug(TAG_LOG, "The item is remote, need a soft delete");
            }
            softDeleteFromTable(tuple, getMetadataTable());
            return itemSoftlyRemovedFromDigitalLife();
        } else {
            fullDeleteFromTable(tuple, getMetadataTable());
            return itemRemovedFromDigitalLife();
        }
    }

    /**
     * Excluded rows get no cloud check, so they are always removed by key.
     */
    private int handleDeleteOperationFromExcludedMetadata(Tuple tuple) {
        fullDeleteFromTable(tuple, getExcludedMetadataTable());
        return itemRemovedFromExcludedItems();
    }

    private void softDeleteFromTable(Tuple tuple, Table table) {
        if (Log.isLoggable(Log.DEBUG)) {
            Log.debug(TAG_LOG, "Softly deleting item");
        }

        // The row stays in the table and is restored to a remote item rather than removed.
        MediaMetadataUtils.restoreItemToRemote(tuple, table);
    }

    private void fullDeleteFromTable(Tuple tuple, Table table) {
        if (Log.isLoggable(Log.DEBUG)) {
            Log.debug(TAG_LOG, "Fully deleting item");
        }

        // Removal goes by the row's key, so the rest of the tuple's fields play no part.
        MediaMetadataUtils.removeItem(tuple.getKey(), table);
    }

    // -----------------------------------------------------------------------
    // Return values
    // -----------------------------------------------------------------------
    private int itemRemovedFromDigitalLife() {
        if (Log.isLoggable(Log.DEBUG)) {
            Log.debug(TAG_LOG, "Item removed from digital life");
        }

        return LocalOperationsHandler.OPERATION_RESULT_REMOVED_FROM_DIGITAL_LIFE;
    }

    private int itemRemovedFromExcludedItems() {
        if (Log.isLoggable(Log.DEBUG)) {
            Log.debug(TAG_LOG, "Item removed from excluded items");
        }

        return LocalOperationsHandler.OPERATION_RESULT_REMOVED_FROM_EXCLUDED_ITEMS;
    }

    private int itemSoftlyRemovedFromDigitalLife() {
        if (Log.isLoggable(Log.DEBUG)) {
            Log.debug(TAG_LOG, "Item softly removed from digital life");
        }

        return LocalOperationsHandler.OPERATION_RESULT_SOFT_REMOVED_FROM_DIGITAL_LIFE;
    }
}
