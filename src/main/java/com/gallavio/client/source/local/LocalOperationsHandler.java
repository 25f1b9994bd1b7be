/*
 * Maps file events (delete, add or update, rename, import, edit) onto item metadata. Each call
 * builds a short-lived handler for its operation and returns that handler's integer result code.
 * The dependencies are set once in the constructor, and each public method passes on only the
 * subset its operation needs: delete gets just the metadata and twin policy, while import also
 * gets the digital-life constraint. Codes below zero mean the item was left alone or the operation
 * failed, codes above zero name the change made, and toString turns a code into a label for logs.
 */
package com.gallavio.client.source.local;

import com.gallavio.client.source.metadata.MediaMetadata;
import com.gallavio.storage.Tuple;

import java.io.File;

public class LocalOperationsHandler {

    /**
     * Negative codes (-1 to -4) report no change or a failure, and positive codes (1 to 8) report
     * what was written, so callers can compare against zero to tell the two apart. No constant
     * here uses zero.
     */
    public static final int OPERATION_RESULT_EXCLUDED_ITEM_UNTOUCHED = -1;
    public static final int OPERATION_RESULT_DIGITAL_LIFE_ITEM_UNTOUCHED = -2;
    public static final int OPERATION_RESULT_FAILED_NOT_ALLOWED = -3;
    public static final int OPERATION_RESULT_FAILED_ITEM_NOT_FOUND = -4;
    public static final int OPERATION_RESULT_ADDED_TO_DIGITAL_LIFE = 1;
    public static final int OPERATION_RESULT_UPDATED_TO_DIGITAL_LIFE = 2;
    public static final int OPERATION_RESULT_REMOVED_FROM_DIGITAL_LIFE = 3;
    public static final int OPERATION_RESULT_SOFT_REMOVED_FROM_DIGITAL_LIFE = 4;
    public static final int OPERATION_RESULT_IMPORTED_TO_DIGITAL_LIFE=5;
    public static final int OPERATION_RESULT_ADDED_TO_EXCLUDED_ITEMS=6;
    public static final int OPERATION_RESULT_UPDATED_TO_EXCLUDED_ITEMS=7;
    public static final int OPERATION_RESULT_REMOVED_FROM_EXCLUDED_ITEMS=8;

    // Dependencies
    private MediaMetadata mediaMetadata = null;
    /**
     * Every handler built below shares these. The metadata filler and the two constraints stay
     * null if the caller passes null, since only the two policies get defaults.
     */
    private LocalItemMetadataFiller localItemMetadataFiller = null;
    private LocalTwinDetectionPolicy localTwinDetectionPolicy = null;
    private LocalUpdateDetectionPolicy localUpdateDetectionPolicy = null;
    private DigitalLifeConstraint digitalLifeConstraint = null;
    private ExcludedItemsConstraint excludedItemsConstraint = null;

    public LocalOperationsHandler(MediaMetadata metadata,
            LocalItemMetadataFiller localItemMetadataFiller,
            LocalTwinDetectionPolicy localTwinDetectionPolicy,
            LocalUpdateDetectionPolicy localUpdateDetectionPolicy,
            DigitalLifeConstraint digitalLifeConstraint,
                                  ExcludedItemsConstraint excludedItemsConstraint) {
        this.mediaMetadata = metadata;
        this.localItemMetadataFiller = localItemMetadataFiller;
        // A null policy is replaced by the default implementation, so handlers built later never
        // receive a null twin or update policy.
        if (localTwinDetectionPolicy != null) {
            this.localTwinDetectionPolicy = localTwinDetectionPolicy;
        } else {
            this.localTwinDetectionPolicy = new DefaultLocalTwinDetectionPolicy();
        }
        if (localUpdateDetectionPolicy != null) {
            this.localUpdateDetectionPolicy = localUpdateDetectionPolicy;
        } else {
            this.localUpdateDetectionPolicy = new DefaultLocalUpdateDetectionPolicy();
        }
        this.digitalLifeConstraint = digitalLifeConstraint;
        this.excludedItemsConstraint = excludedItemsConstraint;
    }

    public int handleDeleteOperation(File file) {
        // A new handler per call means no state carries over from one file operation to the next.
        DeleteOperationHandler handler = new DeleteOperationHandler(mediaMetadata, localTwinDetectionPolicy);
        return handler.handleOperation(file);
    }

    public int handleAddOrUpdateOperation(File file) {
        AddOrUpdateOperationHandler handler = new AddOrUpdateOperationHandler(
                mediaMetadata,
                localItemMetadataFiller,
                localTwinDetectionPolicy,
                localUpdateDetectionPolicy,
                digitalLifeConstraint,
                excludedItemsConstraint);
        return handler.handleOperation(file);
    }

    public int handleRenameOperation(File fromFile, File toFile) {
        RenameOperationHandler handler = new RenameOperationHandler(
                mediaMetadata,
                localItemMetadataFiller,
                localTwinDetectionPolicy,
                localUpdateDetectionPolicy,
                digitalLifeConstraint,
                excludedItemsConstraint);
        return handler.handleOperation(fromFile, toFile);
    }

    /**
     * Import gets only the metadata, the twin policy and the digital-life constraint; it gets no
     * metadata filler, update policy or excluded-items constraint.
     */
    public int handleImportOperation(File file) {
        ImportOperationHandler handler = new ImportOperationHandler(
                mediaMetadata,
                localTwinDetectionPolicy,
                digitalLifeConstraint);
        return handler.handleOperation(file);
    }

    public int handleEditOperation(File fromFile, File toFile) {

        EditOperationHandler handler = new EditOperationHandler(
                mediaMetadata,
                localItemMetadataFiller,
                localTwinDetectionPolicy,
                localUpdateDetectionPolicy,
                digitalLifeConstraint,
                excludedItemsConstraint);
        return handler.handleOperation(fromFile, toFile);
    }

    /**
     * Variant for when the stored row is already at hand: the existing Tuple is passed in place of
     * a source file, and toFile is the edited result.
     */
    public int handleEditOperation(Tuple item, File toFile) {
        EditOperationHandler handler = new EditOperationHandler(
                mediaMetadata,
                localItemMetadataFiller,
                localTwinDetectionPolicy,
                localUpdateDetectionPolicy,
                digitalLifeConstraint,
                excludedItemsConstraint);
        return handler.handleOperation(item, toFile);
    }

    /**
     * Any value outside the twelve named codes, such as 0 or 9, falls to "Unknown".
     */
    public static String toString(int result) {
        switch (result) {
            case OPERATION_RESULT_ADDED_TO_DIGITAL_LIFE:
                return "Added to digital life";
            case OPERATION_RESULT_UPDATED_TO_DIGITAL_LIFE:
                return "Updated to digital life";
            case OPERATION_RESULT_REMOVED_FROM_DIGITAL_LIFE:
                return "Removed from digital life";
            case OPERATION_RESULT_DIGITAL_LIFE_ITEM_UNTOUCHED:
                return "Digital life item untouched";
            case OPERATION_RESULT_EXCLUDED_ITEM_UNTOUCHED:
                return "Excluded item untouched";
            case OPERATION_RESULT_FAILED_ITEM_NOT_FOUND:
                return "Item not found";
            case OPERATION_RESULT_FAILED_NOT_ALLOWED:
                return "Item not allowed";
            case OPERATION_RESULT_IMPORTED_TO_DIGITAL_LIFE:
                return "Imported to digital life";
            case OPERATION_RESULT_ADDED_TO_EXCLUDED_ITEMS:
                return "Added to excluded items";
            case OPERATION_RESULT_UPDATED_TO_EXCLUDED_ITEMS:
                return "Updated to excluded items";
            case OPERATION_RESULT_REMOVED_FROM_EXCLUDED_ITEMS:
                return "Removed from excluded items";
            default:
                return "Unknown";
        }
    }
}
