/*
 * Asks the media service about the items in a plugin's metadata table whose upload content status
 * still needs validation, and writes back the status it reports. call queries those rows, parses
 * their guids into ids, asks the media client for their validation status and runs handleItem for
 * each answer. handleItem stores the mapped status, then either reports that an update is needed
 * or hands the item to an upload status manager. Any failure is logged and ends the run, and the
 * result reached so far is returned.
 */
package com.gallavio.client.controller;

import com.gallavio.client.engine.ItemUploadStatusManager;
import com.gallavio.client.refreshable.RefreshablePlugin;
import com.gallavio.client.refreshable.RefreshablePluginManager;
import com.gallavio.client.source.metadata.MediaMetadata;
import com.gallavio.client.source.metadata.MediaMetadataUtils;
import com.gallavio.client.transfer.upload.PendingUploadRepository;
import com.gallavio.sapi.client.media.IMediaClient;
import com.gallavio.sapi.models.media.ItemValidationStatus;
import com.gallavio.storage.QueryFilter;
import com.gallavio.storage.QueryResult;
import com.gallavio.storage.Table;
import com.gallavio.storage.Tuple;
import com.gallavio.sync.SyncSource;
import com.gallavio.util.Log;
import com.gallavio.util.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class ContentValidation implements Callable<Boolean> {
    private static final String TAG_LOG = ContentValidation.class.getSimpleName();

    private final RefreshablePlugin refreshablePlugin;
    private final IMediaClient mediaClient;
    private final PendingUploadRepository pendingUploadRepository;
    private final RefreshablePluginManager refreshablePluginManager;

    public ContentValidation(RefreshablePlugin logicalRefreshablePlugin, IMediaClient mediaClient,
                             PendingUploadRepository pendingUploadRepository,
                             RefreshablePluginManager refreshablePluginManager) {
        this.refreshablePlugin = logicalRefreshablePlugin;
        this.mediaClient = mediaClient;
        this.pendingUploadRepository = pendingUploadRepository;
        this.refreshablePluginManager = refreshablePluginManager;
    }

    @Override
    public Boolean call() throws Exception {
        Table table = refreshablePlugin.getMetadataTable();
        // Stays false unless some item comes back with status V or A.
        boolean anyUpdateRequired = false;
        QueryResult itemsToBeValidated = null;
        try {
            itemsToBeValidated = queryItemstoBeValidated(table);
            List<Long> items = getIdsList(itemsToBeValidated);
            // With nothing to ask about, false is returned without calling the service, and
            // finally still closes the query result.
            if (items.size() == 0) {
                return false;
            }

            List<ItemValidationStatus> validationStatus = mediaClient.getValidationStatus(items);
            for (ItemValidationStatus validationItem : validationStatus) {
                boolean updateRequired = handleItem(validationItem);
                // The loop goes on after the first true, so every returned status is still stored.
                anyUpdateRequired = anyUpdateRequired || updateRequired;
            }
        } catch (Exception e) {
            Log.error(TAG_LOG, () -> "Failed to compute items to validate", e);
        } finally {
            if (itemsToBeValidated != null) {
                // Closed on every path, including the early return.
                itemsToBeValidated.close();
            }
        }

        return anyUpdateRequired;
    }

    private List<Long> getIdsList(QueryResult itemsToBeValidated) {
        List<Long> retVal = new ArrayList<>();
        // A null result from a failed query gives an empty list, which call treats as nothing to
        // validate.
        while (itemsToBeValidated != null && itemsToBeValidated.hasMoreElements()) {
            Tuple tuple = itemsToBeValidated.nextElement();
            // Guids are stored as strings; Long.parseLong throws on one that is not numeric, which
            // ends the whole run in call.
            long guid = Long.parseLong(MediaMetadataUtils.getItemGuid(tuple));
            retVal.add(guid);
        }
        return retVal;
    }

    private QueryResult queryItemstoBeValidated(Table table) {
        QueryFilter queryFilter = table.createQueryFilter();
        // Both status values are added as filters on the same column; the table is opened before
        // the query, and a failure here returns null instead of throwing.
        queryFilter.addValueFilter(table.getColIndexOrThrow("upload_content_status"), false, 0, MediaMetadata.ITEM_NOT_YET_VALIDATED);
        queryFilter.addValueFilter(table.getColIndexOrThrow("upload_content_status"), false, 0, MediaMetadata.ITEM_ASYNC_UPLOAD_IN_PROGRESS);
        QueryResult itemsToBeValidated = null;
        try {
            table.open();
            itemsToBeValidated = table.query(queryFilter);
        } catch (Exception e) {
            Log.error(TAG_LOG, () -> "Cannot query items to validate", e);
        }
        return itemsToBeValidated;
    }

    private boolean handleItem(ItemValidationStatus validationItem) {
        final long newStatusToSaveIntoDB = getNewStatusToSaveIntoDB(validationItem.getStatus());
        final Table table = refreshablePlugin.getMetadataTable();
        // Looks up the row by the id the server returned, to get the table key used for the status
        // update and the manager calls.
        Tuple itemFromGuid = MediaMetadataUtils.getItemFromGuid(validationItem.getId().longValue(), table);
        Long key = (Long) itemFromGuid.getKey();
        Table excludedMetadataTable = refreshablePlugin.getExcludedMetadataTable();
        SyncSource syncSource = refreshablePlugin.getSyncSource();
        // The new status is written before the branch, so every handled item has its stored status
        // updated whichever path follows.
        updateUploadStatus(key, newStatusToSaveIntoDB);

        if (validationItem.getStatus().equals("V") || validationItem.getStatus().equals("A")) {
            return true;
        } else {
            ItemUploadStatusManager itemUploadStatusManager = new ItemUploadStatusManager();
            // F goes to the async failure path along with the pending upload repository and plugin
            // manager; any other status goes through manageItemUploadStatus with its mapped value,
            // for example C with 6.
            if (validationItem.getStatus().equals("F")) {
                itemUploadStatusManager.handleUploadAsyncFailed(key, table, excludedMetadataTable, syncSource, pendingUploadRepository, refreshablePluginManager);
            } else {
                itemUploadStatusManager.manageItemUploadStatus(key, newStatusToSaveIntoDB, table, excludedMetadataTable, syncSource);
            }
            return false;
        }
    }

    // Maps the server validation status to the upload status stored in the metadata table
    private long getNewStatusToSaveIntoDB(String validationStatus) {
        // Null or empty is treated like U and maps to 2; an unknown letter throws, and call
        // catches and logs that.
        if (StringUtil.isNullOrEmpty(validationStatus)) {
            return 2L;
        }
        if ("U".equals(validationStatus)) {
            return 2L;
        }
        if ("V".equals(validationStatus)) {
            return 4L;
        }
        if ("A".equals(validationStatus)) {
            return 8L;
        }
        if ("C".equals(validationStatus)) {
            return 6L;
        }
        if ("I".equals(validationStatus)) {
            return 5L;
        }
        if ("X".equals(validationStatus)) {
            return 7L;
        }
        if ("F".equals(validationStatus)) {
            return 3L;
        }
        throw new IllegalArgumentException("Unknown status: " + validationStatus);
    }

    private void updateUploadStatus(Long key, long newStatus) {
        Table table = refreshablePlugin.getMetadataTable();
        try {
            table.open();
            // Builds a row for the existing key, sets only the status field and updates it; a
            // failure is logged and not rethrown.
            Tuple tuple = table.createNewRow(key);
            tuple.setField(table.getColIndexOrThrow("upload_content_status"),
                    newStatus);
            table.update(tuple);
        } catch (Exception e) {
            Log.error(TAG_LOG, () -> "Cannot update item metadata", e);
        }
    }
}
