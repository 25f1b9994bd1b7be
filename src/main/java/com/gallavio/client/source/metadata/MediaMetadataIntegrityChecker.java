/*
 * Finds metadata rows whose local file no longer exists and cleans them up. Either public entry
 * point picks the main or the excluded table and hands it to one scan. The scan queries rows
 * through a filter on the deleted column and checks each row's item path. Rows whose file is gone
 * are restored to remote state if the item is on the cloud, and removed outright otherwise.
 */
package com.gallavio.client.source.metadata;

import com.gallavio.storage.QueryFilter;
import com.gallavio.storage.QueryResult;
import com.gallavio.storage.Table;
import com.gallavio.storage.Tuple;
import com.gallavio.util.Log;

import java.io.File;
import java.io.IOException;

public class MediaMetadataIntegrityChecker {
    
    private static final String TAG_LOG = "MediaMetadataIntegrityChecker";

    private final MediaMetadata mediaMetadata;

    public MediaMetadataIntegrityChecker(MediaMetadata mediaMetadata) {
        this.mediaMetadata = mediaMetadata;
    }

    public void checkMetadataIntegrity() {
        Table metadataTable = mediaMetadata.getMetadataTable();
        checkItemsIntegrity(metadataTable);
    }

    public void checkExcludedMetadataIntegrity() {
        Table excludedMetadataTable = mediaMetadata.getExcludedMetadataTable();
        checkItemsIntegrity(excludedMetadataTable);
    }

    /**
     * Any exception, including an IOException from a single row, is logged and ends the scan, so
     * later rows stay unchecked until the next call.
     */
    private void checkItemsIntegrity(Table metadataTable) {
        if (Log.isLoggable(Log.DEBUG)) {
            Log.debug(TAG_LOG, "Check items integrity for table: " + metadataTable.getName());
        }
        QueryResult queryResult = null;
        try {
            metadataTable.open();

            QueryFilter queryFilter = metadataTable.createQueryFilter();
            int colDeletedIndex = metadataTable.getColIndexOrThrow("deleted");
            queryFilter.addValueFilter(colDeletedIndex, true, 0, 0);

            queryResult = metadataTable.query(queryFilter);
            while (queryResult.hasMoreElements()) {
                Tuple tuple = queryResult.nextElement();
                checkItemIntegrity(tuple, metadataTable);
            }
        } catch (Exception e) {
            Log.error(TAG_LOG, "Failed to check items integrity", e);
        } finally {
            // Each close has its own try, so a failure closing the result still lets the table
            // close; if open or query failed, queryResult is null and the resulting error is
            // swallowed here.
            try {
                queryResult.close();
            } catch (Exception e) {
            }
            try {
                metadataTable.close();
            } catch (Exception e) {
            }
        }
    }

    private void checkItemIntegrity(Tuple tuple, Table table) throws IOException {
        int colItemPathIndex = tuple.getColIndexOrThrow("item_path");
        String itemPath = tuple.getStringField(colItemPathIndex);
        String filePath;

        // Only local items (file URI or absolute path) are checked
        if (itemPath.startsWith("file://")) {
            filePath = itemPath.substring("file://".length());
        } else if (itemPath.startsWith("/")) {
            filePath = itemPath;
        } else {
            return;
        }

        if (!(new File(filePath).exists())) {
            // Cloud state picks the cleanup: synchronized items go through restoreItemToRemote,
            // and all others are removed by their key.
            if (MediaMetadataUtils.isOnCloud(tuple)) {
                if (Log.isLoggable(Log.DEBUG)) {
                    Log.debug(TAG_LOG, "The item is synchronized, need a soft delete");
                }
                softDeleteFromTable(tuple, table);
            } else {
                if (Log.isLoggable(Log.DEBUG)) {
                    Log.debug(TAG_LOG, "The item was not synchronized, need a full delete");
                }
                fullDeleteFromTable(tuple, table);
            }
        }
    }

    private void softDeleteFromTable(Tuple tuple, Table table) {
        MediaMetadataUtils.restoreItemToRemote(tuple, table);
    }

    private void fullDeleteFromTable(Tuple tuple, Table table) {
        MediaMetadataUtils.removeItem(tuple.getKey(), table);
    }
}
