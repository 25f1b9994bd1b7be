/*
 * Handles a file rename by logging the source and target paths, then passing both files, in that
 * order, to the inherited update handling.
 */
package com.gallavio.client.source.local;

import com.gallavio.client.source.metadata.MediaMetadata;
import com.gallavio.util.Log;

import java.io.File;

public class RenameOperationHandler extends BaseUpdateOperationHandler {

    private static final String TAG_LOG = "RenameOperationHandler";

    public RenameOperationHandler(MediaMetadata mediaMetadata,
            LocalItemMetadataFiller localItemMetadataFiller,
            LocalTwinDetectionPolicy localTwinDetectionPolicy,
            LocalUpdateDetectionPolicy localUpdateDetectionPolicy,
            DigitalLifeConstraint digitalLifeConstraint,
                                        ExcludedItemsConstraint excludedItemsConstraint) {
        super(mediaMetadata, localItemMetadataFiller,
                localTwinDetectionPolicy, localUpdateDetectionPolicy,
                digitalLifeConstraint, excludedItemsConstraint);
    }

    public int handleOperation(File fromFile, File toFile) {
        // The check avoids building the message string when debug logging is off.
        if (Log.isLoggable(Log.DEBUG)) {
            Log.debug(TAG_LOG, "Handling rename operation fromFile=" +
                    fromFile.getPath() + " toFile=" + toFile.getPath());
        }
        return handleUpdateOperation(fromFile, toFile);
    }
}
