/*
 * Provides the lookups shared by the local operation handlers: the row that tracks a file, and a
 * twin row that the twin policy matches to it, each searched in either the digital life table or
 * the excluded table. Both tables come from the one media metadata object given at construction.
 * Results are reported as the result codes defined on the operations handler.
 */
package com.gallavio.client.source.local;

import com.gallavio.client.source.metadata.MediaMetadata;
import com.gallavio.client.source.metadata.MediaMetadataUtils;
import com.gallavio.storage.Table;
import com.gallavio.storage.Tuple;
import com.gallavio.util.Log;

import java.io.File;

/**
 * This class is the base class for operation handler (i.e. the components
 * that are executed in order to handle a single local operation taking place
 * on the local file system)
 */
public class BaseOperationHandler {

    private static final String TAG_LOG = BaseOperationHandler.class.getSimpleName();

    /**
     * Source of both tables; each getter asks it again on every call rather than keeping the
     * table.
     */
    private MediaMetadata mediaMetadata;

    /**
     * May be null, in which case every twin search returns null.
     */
    private LocalTwinDetectionPolicy localTwinDetectionPolicy;

    public BaseOperationHandler(MediaMetadata mediaMetadata, LocalTwinDetectionPolicy localTwinDetectionPolicy) {
        this.mediaMetadata = mediaMetadata;
        this.localTwinDetectionPolicy = localTwinDetectionPolicy;
    }

    protected Table getMetadataTable() {
        return mediaMetadata.getMetadataTable();
    }

    protected Table getExcludedMetadataTable() {
        return mediaMetadata.getExcludedMetadataTable();
    }

    /**
     * Checked and carries no data; update code throws it when a constraint rejects a file, and
     * callers turn it into the not-allowed result.
     */
    static class ItemNotAllowedException extends Exception {
    }

    // -----------------------------------------------------------------------
    // Return values
    // -----------------------------------------------------------------------
    int itemNotFound() {
        Log.debug(TAG_LOG, () -> "Item not found");
        return LocalOperationsHandler.OPERATION_RESULT_FAILED_ITEM_NOT_FOUND;
    }

    int itemNotAllowed() {
        Log.debug(TAG_LOG, () -> "Item not allowed");
        return LocalOperationsHandler.OPERATION_RESULT_FAILED_NOT_ALLOWED;
    }

    // -----------------------------------------------------------------------
    // Searching for an existing item
    // The item here is supposed to exist
    // -----------------------------------------------------------------------
    protected final Tuple findItemFromMetadata(File file) {
        Tuple tuple = findItemFromTable(file, getMetadataTable());
        if (tuple != null && Log.isLoggable(Log.DEBUG)) {
            Log.debug(TAG_LOG, "Item found from digital life");
        }
        return tuple;
    }

    protected final Tuple findItemFromExcludedMetadata(File file) {
        Tuple tuple = findItemFromTable(file, getExcludedMetadataTable());
        if (tuple != null && Log.isLoggable(Log.DEBUG)) {
            Log.debug(TAG_LOG, "Item found from excluded items");
        }
        return tuple;
    }

    /**
     * Both tracked lookups go through this method, so overriding it changes the search in both
     * tables at once.
     */
    protected Tuple findItemFromTable(File file, Table table) {
        return MediaMetadataUtils.findItemForLocalFile(file, table);
    }

    // -----------------------------------------------------------------------
    // Searching for a twin
    // The twin is _not_ supposed to exist
    // -----------------------------------------------------------------------
    protected Tuple findTwinFromMetadata(File file) {
        Tuple tuple = findTwinFromTable(file, getMetadataTable());
        if (tuple != null && Log.isLoggable(Log.DEBUG)) {
            Log.debug(TAG_LOG, "Twin found from digital life");
        }
        return tuple;
    }

    protected Tuple findTwinFromExcludedMetadata(File file) {
        Tuple tuple = findTwinFromTable(file, getExcludedMetadataTable());
        if (tuple != null && Log.isLoggable(Log.DEBUG)) {
            Log.debug(TAG_LOG, "Twin found from excluded items");
        }
        return tuple;
    }

    /**
     * Without a policy, twin lookups never match, so update handlers fall through to not found
     * once the tracked lookups miss.
     */
    protected Tuple findTwinFromTable(File file, Table table) {
        if (localTwinDetectionPolicy != null) {
            return localTwinDetectionPolicy.findTwinForFile(file, table);
        }
        return null;
    }

}
