/*
 * Table observer that reacts to changes in the metadata table by deleting or resetting rows of one
 * origin metadata table. Single deletes, bulk operations, resets and drops all lead here, while
 * inserts and updates do nothing. Each change opens the origin table, acts on it and closes it in
 * a finally block, so the table is closed even after a failure. Errors are logged and not passed
 * on to the caller.
 */
package com.gallavio.client.source.origin;

import com.gallavio.storage.Table;
import com.gallavio.storage.TableObserver;
import com.gallavio.storage.Tuple;
import com.gallavio.util.Log;

import java.io.IOException;
import java.util.List;

/**
 * This class support metadata item deletion, keep in sync the metadata table with the
 * origin metadata table on delete item coming from the metadata table.
 */
public class OriginMetadataDeletionProxy implements TableObserver {

    private static final String TAG_LOG = OriginMetadataDeletionProxy.class.getSimpleName();
    
    private OriginMetadata originMetadata;

    public OriginMetadataDeletionProxy(OriginMetadata aOriginMetadata) {
        originMetadata = aOriginMetadata;
    }
    
    @Override
    public void tupleInserted(Tuple tuple) {
        // not implemented
    }

    @Override
    public void tupleUpdated(Tuple tuple) {
        // not implemented
    }

    @Override
    public void tupleDeleted(Object tupleId) {
        if (Log.isLoggable(Log.TRACE)) {
            Log.trace(TAG_LOG, "Metadata item deleted, removing related origin item if any");
        }
        Long metadataId = null;
        // The key may arrive as a Long or as a numeric String; any other type, and null, is
        // ignored. A non-numeric String makes Long.valueOf throw NumberFormatException out of this
        // method.
        if (tupleId instanceof Long) {
            metadataId = (Long)tupleId;
        } else if (tupleId instanceof String) {
            metadataId = Long.valueOf((String)tupleId);
        }
        if (metadataId != null) {
            // Only the origin row linked to this metadata id is deleted; when there is no match,
            // nothing is done.
            Tuple originItem = originMetadata.getItemWithMetadataId(metadataId);
            if (originItem != null) {
                removeOriginItem(originItem);
            }
        }
    }

    private void removeOriginItem(Tuple tuple) {
        // Open table
        try {
            originMetadata.getTable().open();
            originMetadata.getTable().delete(tuple.getKey());
            if (Log.isLoggable(Log.TRACE)) {
                Log.trace(TAG_LOG, "Origin item removed for metadata item with key " + tuple.getKey());
            }
        } catch (Exception e) {
            // The failure is logged with the key and then swallowed, so it does not affect the
            // delete on the metadata table.
            Log.error(TAG_LOG, "Failed to remove origin item for key " + tuple.getKey(), e);
        } finally {
            // close table
            try {
                // Errors on close are ignored so that they cannot hide the outcome of the delete.
                originMetadata.getTable().close();
            } catch (IOException ioe) {
                // Silent catch
            }
        }
    }

    @Override
    public void tableReset() {
        if (Log.isLoggable(Log.TRACE)) {
            Log.trace(TAG_LOG, "Table reset");
        }
        // A reset and a drop of the metadata table both reset the whole origin table.
        resetOriginMetadata();
    }

    @Override
    public void tableDropped() {
        if (Log.isLoggable(Log.TRACE)) {
            Log.trace(TAG_LOG, "Table dropped");
        }
        resetOriginMetadata();
    }

    private void resetOriginMetadata() {
        if (Log.isLoggable(Log.TRACE)) {
            Log.trace(TAG_LOG, "resetOriginMetadata");
        }
        try {
            originMetadata.getTable().open();
            originMetadata.getTable().reset();
        } catch (Exception e) {
            Log.error(TAG_LOG, "Failed to reset origin metadata", e);
        } finally {
            try {
                originMetadata.getTable().close();
            } catch (Exception ioe) {
                // Silent catch
            }
        }
    }

    @Override
    public void operationsPerformed(List<Table.BulkOperation> doneOperations) {
        // Replays each bulk operation in order through the single-item callbacks, so only delete
        // operations have an effect; unknown types are skipped.
        for (Table.BulkOperation op : doneOperations) {
            // 0 = insert, 1 = update, 2 = delete
            switch (op.getType()) {
                case 0:
                    tupleInserted(op.getTuple());
                    break;
                case 1:
                    tupleUpdated(op.getTuple());
                    break;
                case 2:
                    tupleDeleted(op.getDeleteKey());
                    break;
                default:
                    // Nothing to do
            }
        }
    }
}
