/*
 * Handles an edit of a local file by delegating to the shared update logic, either from a source
 * and target file pair or from a row the caller already holds.
 */
package com.gallavio.client.source.local;

import com.gallavio.client.source.metadata.MediaMetadata;
import com.gallavio.storage.Tuple;
import com.gallavio.util.Log;

import java.io.File;

/**
 * This class is responsible for handling the local operation named
 * "edit", which may mean that a given item is updated in the local file system.
 */
public class EditOperationHandler extends BaseUpdateOperationHandler {

    private static final String TAG_LOG = EditOperationHandler.class.getSimpleName();

    public EditOperationHandler(MediaMetadata mediaMetadata,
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

    /**
     * fromFile drives the lookups across both tables and their twins; toFile supplies the values
     * the row is compared against and rewritten from.
     */
    public int handleOperation(File fromFile, File toFile) {
        if (Log.isLoggable(Log.DEBUG)) {
            Log.debug(TAG_LOG, "Handling edit operation fromFile=" + fromFile.getPath() + " toFile=" + toFile.getPath());
        }

        return handleUpdateOperation(fromFile, toFile);
    }

    /**
     * Skips every lookup: a null tuple gives not found, otherwise the row is updated in digital
     * life or detached, depending on its item kind.
     */
    public int handleOperation(Tuple tuple, File file) {
        if (Log.isLoggable(Log.DEBUG)) {
            Log.debug(TAG_LOG, "Handling edit operation for tuple toFile=" + file.getPath());
        }

        return handleUpdateOperation(tuple, file);
    }
}
