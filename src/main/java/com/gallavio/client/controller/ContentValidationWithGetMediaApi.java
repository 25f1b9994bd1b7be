/*
 * Checks with the server the state of each metadata row picked by the upload status filter, and
 * writes the result back as that row's upload_content_status. call() runs the query, then for each
 * row gets a status through getItemStatusFromServer, stores it through updateItemUploadStatus and
 * hands it to ItemUploadStatusManager. It returns true if any status from the server equals
 * MediaMetadata.ITEM_NOT_YET_VALIDATED. Rows are handled one at a time in query order, and the
 * first exception stops the loop.
 */
package com.gallavio.client.controller;

import com.gallavio.client.engine.ItemUploadStatusManager;
import com.gallavio.client.mediatype.MediaTypePluginManager;
import com.gallavio.client.refreshable.RefreshablePlugin;
import com.gallavio.client.source.metadata.MediaMetadata;
import com.gallavio.client.source.metadata.MediaMetadataUtils;
import com.gallavio.sapisync.SapiException;
import com.gallavio.sapisync.SapiRemoteItemsAggressiveRetriever;
import com.gallavio.sapisync.SapiRemoteItemsRetriever;
import com.gallavio.sapisync.SapiSyncHandler;
import com.gallavio.storage.QueryFilter;
import com.gallavio.storage.QueryResult;
import com.gallavio.storage.Table;
import com.gallavio.storage.Tuple;
import com.gallavio.sync.SyncSource;
import com.gallavio.util.Log;
import com.gallavio.util.StringUtil;

import java.util.concurrent.Callable;

@Deprecated
public class ContentValidationWithGetMediaApi implements Callable<Boolean> {

    private static final String TAG_LOG = ContentValidationWithGetMediaApi.class.getSimpleName();

    private final RefreshablePlugin refreshablePlugin;
    private final Controller controller;

    public ContentValidationWithGetMediaApi(RefreshablePlugin refreshablePlugin, Controller controller) {
        this.refreshablePlugin = refreshablePlugin;
        this.controller = controller;
    }

    @Override
    public Boolean call() {
        // The query is run outside the try, so a missing upload_content_status column throws
        // straight out of call(). A query that fails later returns null, the loop is skipped and
        // false is returned.
        QueryResult queryResult = queryItemstoBeValidated(refreshablePlugin.getMetadataTable());
        boolean recoveryNeeded = false;
        try {
            while (queryResult != null && queryResult.hasMoreElements()) {
                final Tuple item = queryResult.nextElement();
                long uploadContentStatusFromServer = getItemStatusFromServer(item);
                updateItemUploadStatus((Long)item.getKey(), refreshablePlugin, uploadContentStatusFromServer);
                // Only a value equal to ITEM_NOT_YET_VALIDATED sets the flag, and once set it
                // stays true for the rest of the loop.
                if (uploadContentStatusFromServer == MediaMetadata.ITEM_NOT_YET_VALIDATED) {
                    recoveryNeeded = true;
                }
            }
        } catch (Exception e) {
            // Any exception, such as an unmapped SapiException or an unknown status letter, ends
            // the loop early. Rows not yet reached are left untouched, and the flag as computed so
            // far is returned.
            Log.error(TAG_LOG, () -> "Failed to compute items to validate", e);
        } finally {
            // Whether the loop ends normally or by exception, the open query result is closed
            // here.
            if (queryResult != null) {
                queryResult.close();
            }
        }
        return recoveryNeeded;
    }

    /**
     * This is called once per item, so each server lookup gets a new handler built from the
     * controller's configuration. Subclasses can override it to supply a different handler.
     */
    protected SapiSyncHandler createSapiSyncHandler()  {
        return new SapiSyncHandler(controller.getConfiguration());
    }

    /**
     * Reads guid and media_type from the row, asks the server for that single item and turns its
     * status string into a stored value through getItemUploadStatus.
     */
    private long getItemStatusFromServer(final Tuple item) throws Exception {
        Log.debug(TAG_LOG, () -> "Retrieving remote status for item: " + item.getKey());

        try {
            final int colGUID = item.getColIndexOrThrow("guid");
            final int colMediaType = item.getColIndexOrThrow("media_type");
            final String guid = item.getStringField(colGUID);
            final String mediaType = item.getStringField(colMediaType);
            final String mediaTypeMultiple;

            mediaTypeMultiple = MediaTypePluginManager.getMediaTypeMultiple(mediaType);

            // The retriever is given both the media type and its plural form from
            // MediaTypePluginManager.
            final SapiRemoteItemsRetriever sapiRemoteItemsRetriever = new SapiRemoteItemsAggressiveRetriever(createSapiSyncHandler(), mediaType, mediaTypeMultiple);

            final SapiRemoteItemsRetriever.RemoteItemInfo remoteItem = sapiRemoteItemsRetriever.getItem(guid);
            // When either singleItem or its item is missing, the method returns 4, the same value
            // that status V maps to.
            if (remoteItem.singleItem != null &&
                    remoteItem.singleItem.item != null) {
                String status = remoteItem.singleItem.item.optString("status");
                return getItemUploadStatus(status);
            } else {
                // Item doesn't exist
                return 4L;
            }
        } catch (SapiException sapiException) {
            // A SapiException whose code maps to an upload status becomes that status instead of a
            // failure. Codes with no mapping are rethrown and end the run in call().
            Long mayBeUploadStatus = MediaMetadataUtils.getUploadStatusFromSapiErrorCode(sapiException.getCode());
            if(mayBeUploadStatus == null) {
                throw sapiException;
            }
            return mayBeUploadStatus;
        }
    }

    /**
     * Writes the status on a fresh row keyed by itemId and updates the table. A failed write is
     * only logged, and ItemUploadStatusManager is still invoked with the status, both tables and
     * the sync source.
     */
    private void updateItemUploadStatus(Long itemId, RefreshablePlugin refreshablePlugin, long itemUploadStatus) {
        Log.debug(TAG_LOG, () -> "Updating item status: " + itemUploadStatus);

        Table metadataTable = refreshablePlugin.getMetadataTable();
        Table excludedMetadataTable = refreshablePlugin.getExcludedMetadataTable();
        SyncSource syncSource = refreshablePlugin.getSyncSource();

        try {
            metadataTable.open();
            final Tuple modifiedItem = metadataTable.createNewRow(itemId);
            int uploadStatusIndex = metadataTable.getColIndexOrThrow("upload_content_status");
            modifiedItem.setField(uploadStatusIndex, itemUploadStatus);
            metadataTable.update(modifiedItem);
        } catch (Exception e) {
            Log.error(TAG_LOG, () -> "Cannot update item metadata", e);
        }

        new ItemUploadStatusManager()
            .manageItemUploadStatus(itemId, itemUploadStatus, metadataTable, excludedMetadataTable, syncSource);
    }

    private long getItemUploadStatus(String status) {
        if (StringUtil.isNullOrEmpty(status)) {
            return 2L;
        } else if ("U".equals(status)) {
            return 2L;
        } else if ("V".equals(status)) {
            return 4L;
        } else if ("C".equals(status)) {
            return 6L;
        } else if ("I".equals(status)) {
            return 5L;
        } else {
            throw new IllegalArgumentException("Unknown status: " + status);
        }
    }

    private QueryResult queryItemstoBeValidated(Table metadataTable) {
        final QueryFilter queryFilter = metadataTable.createQueryFilter();

        final int colUpload = metadataTable.getColIndexOrThrow("upload_content_status");
        // Rows are selected by a value filter on upload_content_status built with
        // ITEM_NOT_YET_VALIDATED.
        queryFilter.addValueFilter(colUpload, false, 0, MediaMetadata.ITEM_NOT_YET_VALIDATED);

        try {
            metadataTable.open();
            return metadataTable.query(queryFilter);
        } catch (Exception e) {
            Log.error(TAG_LOG, () -> "Cannot query items to validate", e);
            return null;
        }
    }
}
