package com.gallavio.client.engine;

import com.gallavio.client.refreshable.RefreshablePlugin;
import com.gallavio.client.source.metadata.MediaMetadataUtils;
import com.gallavio.storage.QueryFilter;
import com.gallavio.storage.QueryResult;
import com.gallavio.storage.Table;
import com.gallavio.storage.Tuple;
import com.gallavio.util.Log;
import com.gallavio.util.bus.Bus;

/**
 * Handle upload permanent errors
 *
 */
public class UploadPermanentErrorHandler {

    private static final String TAG_LOG = UploadPermanentErrorHandler.class.getSimpleName();

    /**
     * Once the stored counter reaches this value, the item is removed and a blacklist event is
     * sent.
     */
    private static final int MAX_UPLOAD_PERMANENT_ERRORS = 3;

    private final Long localId;
    private final Table metadata;
    private final Table excludedMetadata;
    private final RefreshablePlugin refreshablePlugin;

    public UploadPermanentErrorHandler(Long localId, RefreshablePlugin refreshablePlugin) {
        this.localId = localId;
        this.refreshablePlugin = refreshablePlugin;
        this.metadata = refreshablePlugin.getMetadataTable();
        this.excludedMetadata = refreshablePlugin.getExcludedMetadataTable();
    }

    /**
     * Increase the upload permanent error on media.
     * If upload permanent errors exceed the max upload permanent errors then
     * the item is fully blacklisted
     * @return true if item has been blacklisted, false otherwise
     */
    public boolean increaseUploadPermanentErrors() {
        return increaseUploadPermanentErrors(false);
    }

    /**
     * Increase the permanent upload errors.
     * If media has exceed the number of upload permanent errors then the item is fully blacklisted,
     * if forceMaxErrors is true, error to upload errors is set to reach MAX_UPLOAD_PERMANENT_ERRORS
     * forcing item's blacklisting.
     *
     * @param forceMaxErrors true to force the item's blacklisting
     * @return true if item has been blacklisted, false otherwise
     */
    public boolean increaseUploadPermanentErrors(boolean forceMaxErrors) {
        // Opens the metadata table, bumps the counter for localId and, when the limit is reached,
        // removes the item. If the row is missing, nothing is written and false is returned. Any
        // exception is logged and false is returned; the query result is always closed.
        boolean blackListed = false;
        QueryResult queryResult = null;
        try {
            metadata.open();

            QueryFilter filter = metadata.createQueryFilter(localId);
            queryResult = metadata.query(filter);

            int col = metadata.getColIndexOrThrow("upload_permanent_errors");
            if (queryResult.hasMoreElements()) {
                Tuple tuple = (Tuple)queryResult.nextElement();
                // An undefined column counts as zero errors, so the first failure stores 1.
                long uploadPermanentErrors = tuple.isUndefined(col) ? 0 : tuple.getLongField(col);
                // A fresh row keyed by localId is written, so only this column is updated, not the
                // whole tuple that was read.
                Tuple newTuple = metadata.createNewRow(localId);

                // Long.MAX_VALUE makes sure the limit check below passes. Otherwise, for example,
                // a stored value of 2 becomes 3 and triggers the blacklist.
                uploadPermanentErrors = forceMaxErrors ? Long.MAX_VALUE : uploadPermanentErrors + 1;

                newTuple.setField(col, uploadPermanentErrors);
                metadata.update(newTuple);

                // The count is saved before removal, so the stored counter already reflects this
                // failure even if the removal throws.
                if (uploadPermanentErrors >= MAX_UPLOAD_PERMANENT_ERRORS) {

                    Log.info(TAG_LOG, () -> "An item has reached max upload errors "
                            + MediaMetadataUtils.getFilename(tuple));
                    MediaMetadataUtils.removeFromDigitalLife(tuple, metadata, excludedMetadata);

                    // The event is built from the tuple read before the update, so it carries the
                    // item's earlier field values.
                    generateBlackListedItemEvent(tuple);
                    blackListed = true;
                }
            }
        } catch (Exception e) {
            Log.error(TAG_LOG, () -> "Cannot increment upload permanent errors", e);
        }
        finally {
            if (queryResult != null) {
                queryResult.close();
            }
        }
        return blackListed;
    }

    private void generateBlackListedItemEvent(Tuple tuple) {
        Log.trace(TAG_LOG, () -> "generateBlackListedItemEvent");
        BlackListedItemMessage message = new BlackListedItemMessage(tuple, refreshablePlugin.getSyncSource());
        Bus.getInstance().sendMessage(message);
    }
}
