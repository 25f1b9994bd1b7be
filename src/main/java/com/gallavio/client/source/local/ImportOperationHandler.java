package com.gallavio.client.source.local;

import com.gallavio.client.source.metadata.MediaMetadata;
import com.gallavio.client.source.metadata.MediaMetadataUtils;
import com.gallavio.storage.Tuple;
import com.gallavio.util.Log;

import java.io.File;

/**
 * This class is responsible for handling the local operation named
 * "import", which may mean that a given item is excluded (thus within the
 * excluded items metadata table) but is about to be tracked again (thus moved
 * into the normal metadata table)
 */
public class ImportOperationHandler extends BaseOperationHandler {

    private static final String TAG_LOG = ImportOperationHandler.class.getSimpleName();

    private DigitalLifeConstraint digitalLifeConstraint;

    public ImportOperationHandler(MediaMetadata mediaMetadata,
            LocalTwinDetectionPolicy localTwinDetectionPolicy,
            DigitalLifeConstraint digitalLifeConstraint) {
        super(mediaMetadata, localTwinDetectionPolicy);

        this.digitalLifeConstraint = digitalLifeConstraint;
    }

    /**
     * Looks only in excluded items: the tracked path first, then a twin. Returns 5 when the item
     * is moved to digital life, -3 when the digital life constraint rejects it, and -4 when
     * nothing was found.
     */
    public int handleOperation(File file) {
        if (Log.isLoggable(Log.DEBUG)) {
            Log.debug(TAG_LOG, "Handling import operation for file: " + file.getPath());
        }

        Tuple tuple;

        // Look for the file in excluded tuples
        tuple = findItemFromExcludedMetadata(file);

        // Nothing found, look for a twin of the file in excluded items
        if (tuple == null) {
            tuple = findTwinFromExcludedMetadata(file);
        }

        if (tuple != null) {
            try {
                if (Log.isLoggable(Log.DEBUG)) {
                    Log.debug(TAG_LOG, "Importing item to digital life");
                }

                importToDigitalLife(file, tuple);

                if (Log.isLoggable(Log.DEBUG)) {
                    Log.debug(TAG_LOG, "Item imported to digital life");
                }

                // 5 means the item moved from excluded items to digital life.
                return LocalOperationsHandler.OPERATION_RESULT_IMPORTED_TO_DIGITAL_LIFE;
            } catch (BaseOperationHandler.ItemNotAllowedException e) {
                if (Log.isLoggable(Log.DEBUG)) {
                    Log.debug(TAG_LOG, "Item not allowed");
                }

                return LocalOperationsHandler.OPERATION_RESULT_FAILED_NOT_ALLOWED;
            }
        } else {
            if (Log.isLoggable(Log.DEBUG)) {
                Log.debug(TAG_LOG, "Item not found");
            }

            return LocalOperationsHandler.OPERATION_RESULT_FAILED_ITEM_NOT_FOUND;
        }
    }

    // -----------------------------------------------------------------------
    // Actual import operation, done on the purely local item
    // -----------------------------------------------------------------------
    private boolean isItemAllowedOnDigitalLife(File file, boolean updated) {
        if (digitalLifeConstraint != null) {
            return digitalLifeConstraint.allowsItem(file, updated);
        }
        return true;
    }

    private void importToDigitalLife(File file,
            Tuple sourceTuple) throws ItemNotAllowedException {
        // The check happens before the move, so a rejected item stays in excluded items unchanged.
        if (!isItemAllowedOnDigitalLife(file, false)) {
            throw new BaseOperationHandler.ItemNotAllowedException();
        }

        // The row moves as it is and is not refilled from the file, so a twin match keeps its
        // stored name and size.
        MediaMetadataUtils.moveItem(sourceTuple,
                getExcludedMetadataTable(),
                getMetadataTable());
    }
}
