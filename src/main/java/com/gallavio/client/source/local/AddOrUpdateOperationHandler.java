/*
 * Handles a file that has appeared or changed on disk by first trying to treat it as an update of
 * something already known, and inserting it as a new row only when nothing matches. The update
 * attempt is inherited and searches tracked rows and twins in both the digital life and excluded
 * tables. A not-found result falls through to the constraints, which pick the digital life table,
 * then the excluded table, or reject the file. All of this runs under one static lock, so these
 * handlers never interleave one file's lookup with another's insert.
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
 * "add or update". which may mean that is either an update on a tracked item,
 *  an item removed and readded or a new item created.
 */
public class AddOrUpdateOperationHandler extends BaseUpdateOperationHandler {

    private static final String TAG_LOG = AddOrUpdateOperationHandler.class.getSimpleName();

    /**
     * Static, so it is shared by every instance of this class; two calls cannot both miss the same
     * new file in the lookup and then both insert it.
     */
    protected static final Object lock = new Object();

    public AddOrUpdateOperationHandler(MediaMetadata mediaMetadata,
            LocalItemMetadataFiller localItemMetadataFiller,
            LocalTwinDetectionPolicy localTwinDetectionPolicy,
            LocalUpdateDetectionPolicy localUpdateDetectionPolicy,
            DigitalLifeConstraint digitalLifeConstraint,
            ExcludedItemsConstraint excludedItemsConstraint) {
        super(mediaMetadata,
                localItemMetadataFiller,
                localTwinDetectionPolicy,
                localUpdateDetectionPolicy,
                digitalLifeConstraint,
                excludedItemsConstraint);
    }

    public int handleOperation(File file) {
        Log.debug(TAG_LOG, () -> "Handling add or update operation for file: "
                + file.getPath());
        // add or update operations are serialized among all the handlers
        synchronized (lock) {
            //first try to perform an update operation
            int result = handleUpdateOperation(file, file);

            //if item is not found, check if we should perform an add operation
            if (result == LocalOperationsHandler.OPERATION_RESULT_FAILED_ITEM_NOT_FOUND) {
                // Passing false tells the constraint the file is new rather than updated.
                if (isItemAllowedOnDigitalLife(file, false)) {
                    addToDigitalLife(file);
                    return itemAddedToDigitalLife();
                } else {
                    Log.debug(TAG_LOG, () -> "Item not allowed on Digital Life. Try to add to excluded items");
                    // Only a file rejected by the digital life constraint reaches the excluded
                    // items constraint; rejected by both, it is stored nowhere.
                    if (isItemAllowedOnExcludedItems(file, false)) {
                        addToExcludedItems(file);
                        return itemAddedToExcludedItems();
                    } else {
                        return itemNotAllowed();
                    }
                }
            } else {
                // Any other outcome of the update attempt, including not allowed or untouched, is
                // returned as is and no add is tried.
                return result;
            }
        }
    }

    // -----------------------------------------------------------------------
    // Actual add operation, done on the purely local item
    // -----------------------------------------------------------------------
    private void addToDigitalLife(File file) {
        Log.debug(TAG_LOG, () -> "Adding item to digital life");
        addItem(file, getMetadataTable(), true);
    }

    private void addToExcludedItems(File file) {
        Log.debug(TAG_LOG, () -> "Adding item to excluded items");
        addItem(file, getExcludedMetadataTable(), false);
    }

    /**
     * Creates an empty row, fills it from the file with both filler flags set to true, then
     * inserts it. The commit callback runs only when the insert reports success and the filler
     * returned a callback. A failed insert is only logged here.
     */
    private void addItem(File file, Table table, boolean addedToDigitalLife) {
        Log.debug(TAG_LOG, () -> "Adding item");
        Tuple tuple = table.createNewRow();
        LocalItemMetadataFiller.MetadataCommittedCallback callback = localItemMetadataFiller.fillItemWithMetadata(tuple, file, true, true);
        if (MediaMetadataUtils.addItem(tuple, table)) {
            if (callback != null) {
                callback.metadataCommitted(tuple, table, addedToDigitalLife, true);
            }
        } else {
            Log.error(TAG_LOG, () -> "Item has not been added to the DB: cannot continue");
        }
    }

    // -----------------------------------------------------------------------
    // Return values
    // -----------------------------------------------------------------------
    private int itemAddedToDigitalLife() {
        if (Log.isLoggable(Log.DEBUG)) {
            Log.debug(TAG_LOG, () -> "Item added to digital life");
        }

        return LocalOperationsHandler.OPERATION_RESULT_ADDED_TO_DIGITAL_LIFE;
    }

    private int itemAddedToExcludedItems() {
        if (Log.isLoggable(Log.DEBUG)) {
            Log.debug(TAG_LOG, () -> "Item added to excluded items");
        }

        return LocalOperationsHandler.OPERATION_RESULT_ADDED_TO_EXCLUDED_ITEMS;
    }
}
