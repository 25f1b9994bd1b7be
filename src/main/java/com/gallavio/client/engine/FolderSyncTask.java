/*
 * Runs one folder synchronization against the server and reports the outcome as a status code,
 * with the reason readable separately through getLastErrorCode. sync first checks whether the
 * server supports folder sync. It then runs a SapiSyncManager on the folders plugin's sync source
 * and saves the plugin config after every attempt that reaches that step. When the download anchor
 * moves from zero to a positive value during the run and the folders table holds at least one row,
 * the parent folder column is rewritten for every row of every media source metadata table. cancel
 * forwards to the manager created by the latest sync call.
 */
package com.gallavio.client.engine;

import com.gallavio.client.configuration.Configuration;
import com.gallavio.client.controller.Controller;
import com.gallavio.client.controller.ServerCaps;
import com.gallavio.client.controller.UnknownSapiVersionException;
import com.gallavio.client.source.FoldersPlugin;
import com.gallavio.client.source.SourcePlugin;
import com.gallavio.sapisync.SapiSyncAnchor;
import com.gallavio.sapisync.SapiSyncManager;
import com.gallavio.storage.QueryFilter;
import com.gallavio.storage.QueryResult;
import com.gallavio.storage.Table;
import com.gallavio.storage.Tuple;
import com.gallavio.sync.SyncException;
import com.gallavio.sync.SyncSource;
import com.gallavio.util.Log;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

public class FolderSyncTask {

    private static final String TAG_LOG = FolderSyncTask.class.getSimpleName();

    /**
     * sync returns one of these two; on failure the reason is read afterwards through
     * getLastErrorCode.
     */
    public static final int STATUS_CODE_FAILURE  = -1;
    public static final int STATUS_CODE_SUCCESS  =  0;

    /**
     * ERROR_CODE_NONE means the last sync recorded no error.
     */
    public static final int ERROR_CODE_NONE            = -1;
    public static final int ERROR_CODE_GENERIC         = 1000;

    public static final int ERROR_CODE_NETWORK         = 1001;
    public static final int ERROR_CODE_PAYMENT_REQUIRED = 1002;
    public static final int ERROR_CODE_NOT_SUPPORTED = 1003;
    public static final int ERROR_CODE_CANCELLED = 1004;
    public static final int ERROR_CODE_FORBIDDEN = 1005;

    private final Controller controller;
    private final FoldersPlugin foldersPlugin;
    /**
     * Created anew by each sync and kept so that cancel can reach it; it is null until the first
     * sync, and cancel then does nothing.
     */
    private SapiSyncManager syncManager;
    private int lastErrorCode = ERROR_CODE_NONE;

    public FolderSyncTask(FoldersPlugin foldersPlugin, Controller controller) {
        this.foldersPlugin = foldersPlugin;
        this.controller = controller;
    }

    public void cancel() {
        if (Log.isLoggable(Log.TRACE)) Log.trace(TAG_LOG, "cancel");

        if (syncManager != null) {
            syncManager.cancel();
        }
    }

    public int sync() {
        if (Log.isLoggable(Log.TRACE)) Log.trace(TAG_LOG, "sync");

        // Reset so that a successful run does not report the error of a previous one.
        lastErrorCode = ERROR_CODE_NONE;

        String sapiVersion = controller.getConfiguration().getSystemInformationModel().getSapiVersion();

        try {
            // An unknown server API version is not a failure: the exception is caught below and
            // the sync is attempted anyway.
            if (!ServerCaps.from(controller.getConfiguration()).isSupported(ServerCaps.Feature.FOLDER_SYNC)) {
                Log.info(TAG_LOG, "API version " + sapiVersion + " does not support folder sync, returning not supported error code");
                lastErrorCode = ERROR_CODE_NOT_SUPPORTED;
                return STATUS_CODE_FAILURE;
            } else if (Log.isLoggable(Log.DEBUG)) {
                Log.debug(TAG_LOG, "API version " + sapiVersion + " supports folder sync, proceeding");
            }
        } catch (UnknownSapiVersionException e) {
            Log.debug(TAG_LOG, "configuration does not know the server API version, trying anyway to proceed with folder sync");
        }

        try {
            final SyncSource syncSource = foldersPlugin.getSyncSource();

            SapiSyncAnchor anchor = (SapiSyncAnchor) syncSource.getConfig().getSyncAnchor();
            // The same anchor object is read again after the sync, so its value must be captured
            // beforehand; a change from zero to positive marks this run as the first one that
            // downloaded folders.
            boolean firstSync = anchor.getDownloadAnchor() == 0;

            // Goes through the overridable factory, and the instance is stored for cancel.
            syncManager = createSapiSyncManager();
            syncManager.sync(syncSource, syncSource.getSyncMode(), false);

            if (firstSync && anchor.getDownloadAnchor() > 0) {
                // if this is the first sync and the download anchor is greater than zero,
                // it means that some folders have been received from the server.
                // In that case we must re-initialize the parent ids of existing items.
                initParentIdsAfterFirstSync();
            }
        } catch (Exception e) {
            // Every failure starts as generic and is refined below. SyncException codes map 5 to
            // cancelled, 6 to not supported, 402 to payment required, 406 to network and 403 to
            // forbidden; any other code stays generic. Any other IOException maps to network.
            // Example: a SyncException with code 406 makes sync return -1, and getLastErrorCode
            // then returns 1001.
            Log.error(TAG_LOG, "Exception caught during folders synchronization", e);
            lastErrorCode = ERROR_CODE_GENERIC;
            if (e instanceof SyncException) {
                SyncException se = (SyncException)e;
                if (se.getCode() == 5) {
                    lastErrorCode = ERROR_CODE_CANCELLED;
                } else if (se.getCode() == 6) {
                    lastErrorCode = ERROR_CODE_NOT_SUPPORTED;
                } else if (se.getCode() == 402){
                    lastErrorCode = ERROR_CODE_PAYMENT_REQUIRED;
                } else if (se.getCode() == 406){
                    lastErrorCode = ERROR_CODE_NETWORK;
                } else if (se.getCode() == 403) {
                    lastErrorCode = ERROR_CODE_FORBIDDEN;
                }
                return STATUS_CODE_FAILURE;
            }
            if (e instanceof IOException) {
                lastErrorCode = ERROR_CODE_NETWORK;
            }
            return STATUS_CODE_FAILURE;
        } finally {
            // Runs on success and on every exception path, but not on the early return for an
            // unsupported server, which happens before this try.
            foldersPlugin.saveFoldersPluginConfig();
        }

        return STATUS_CODE_SUCCESS;
    }

    public int getLastErrorCode() {
        return lastErrorCode;
    }

    /**
     * Builds a manager from the sync config, the device config and the whole configuration;
     * protected so that it can be overridden.
     */
    protected SapiSyncManager createSapiSyncManager() {
        Configuration configuration = controller.getConfiguration();
        return new SapiSyncManager(configuration.getSyncConfig(), configuration.getDeviceConfig(), configuration);
    }

    /**
     * If folders have just been received from server, we must reset parent ids
     * of the items of all media sources.
     */
    private void initParentIdsAfterFirstSync() {
        if (Log.isLoggable(Log.TRACE)) Log.trace(TAG_LOG, "initParentIdsAfterFirstSync");

        Table foldersTable = foldersPlugin.getFoldersTable();
        QueryResult result = null;

        try {
            foldersTable.open();

            QueryFilter filter = foldersTable.createQueryFilter();
            // Only the id column is projected because the result is used solely to test whether
            // any folder row exists.
            filter.setProjection(new String[] {"_id"});
            result = foldersTable.query(filter);

            // If at least one folder has been received from the server, we must reset
            // all parent ids.
            if (result.hasMoreElements()) {
                if (Log.isLoggable(Log.DEBUG)) Log.debug(TAG_LOG, "Some folders have been received in the first sync, resetting parent ids for all media sources");
                final Enumeration<SourcePlugin> sourcePluginEnumeration = controller.getRefreshablePluginManager().getRegisteredSources();
                while (sourcePluginEnumeration.hasMoreElements()) {
                    SourcePlugin sourcePlugin = sourcePluginEnumeration.nextElement();
                    // Sources that are not media, or that have no metadata table, are skipped.
                    if (sourcePlugin.isMedia() && sourcePlugin.getMetadataTable() != null) {
                        resetParentIdsInMetadataTable(sourcePlugin.getMetadataTable());
                    }
                }
            }
        } catch (Exception e) {
            // The failure is logged and swallowed, so sync still returns success.
            Log.error(TAG_LOG, "Failed to init parent ids", e);
        } finally {
            if (result != null) {
                result.close();
            }
            try {
                foldersTable.close();
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Reset all parent ids for the given metadata table
     * @param metadataTable
     */
    private void resetParentIdsInMetadataTable(Table metadataTable) {
        if (Log.isLoggable(Log.TRACE)) Log.trace(TAG_LOG, "resetParentIdsInMetadataTable: " + metadataTable.getName());

        QueryResult result = null;
        try {
            metadataTable.open();

            // Reads every row of the table, unfiltered.
            result = metadataTable.query();

            int columnIndex = metadataTable.getColIndexOrThrow("parent_folder_id");
            Vector<Table.BulkOperation> bulkOperations = new Vector<>();
            while (result.hasMoreElements()) {
                Tuple item = result.nextElement();
                // Each item gets a fresh row with its key and only the parent folder column set to
                // -2, queued as a bulk operation of kind 1. All rows then go to the table in one
                // bulkOperations call, which is skipped for an empty table.
                Tuple itemUpdated = metadataTable.createNewRow(item.getKey());
                itemUpdated.setField(columnIndex, -2L);
                Table.BulkOperation bulkOperation = metadataTable.new BulkOperation(
                        1,
                        itemUpdated);
                bulkOperations.addElement(bulkOperation);
            }
            if (bulkOperations.size() > 0) {
                metadataTable.bulkOperations(bulkOperations);
            }
        } catch (Exception e) {
            // The failure is logged and the caller moves on to the next media source.
            if (Log.isLoggable(Log.ERROR)) Log.error(TAG_LOG, "Cannot reset parent ids for table " + metadataTable.getName(), e);
        } finally {
            if (result != null) {
                result.close();
            }
            try {
                metadataTable.close();
            } catch (Exception ex) {
            }
        }
    }
}
