/*
 * Tracks local media changes for one sync session by reading the flags of a metadata table. begin
 * scans the rows selected by the dirty column and sorts each key into a new, updated or deleted
 * list, which the getters, the counts and hasChangedSinceLastSync then serve until end clears
 * them. After the sync source reports results, setItemsStatus and removeItem write back per item:
 * they mark rows synchronized and not dirty, or pass deletions to
 * MediaMetadataUtils.removeFromDigitalLife together with the excluded table. Each method that
 * touches the table opens it and closes it in a finally block, and IO or parsing failures become
 * TrackerException, except in hasChanges, which only logs them.
 */
package com.gallavio.client.source;

import com.gallavio.client.source.metadata.MediaMetadata;
import com.gallavio.client.source.metadata.MediaMetadataUtils;
import com.gallavio.storage.QueryFilter;
import com.gallavio.storage.QueryResult;
import com.gallavio.storage.Table;
import com.gallavio.storage.Tuple;
import com.gallavio.sync.ItemStatus;
import com.gallavio.sync.SyncItem;
import com.gallavio.sync.client.ChangesTracker;
import com.gallavio.sync.client.TrackableSyncSource;
import com.gallavio.sync.client.TrackerException;
import com.gallavio.util.Log;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

/**
 * The three key vectors are per-session state that is valid only between begin and end, so callers
 * must call begin before the getters to see anything but null or zero.
 */
public class MediaTracker implements ChangesTracker {

    private static final String TAG_LOG = "MediaTracker";

    /**
     * Its id, dirty, dirty_content, deleted, synchronized and upload_content_status columns drive
     * all change detection here.
     */
    protected Table metadata;
    
	/**
	 * Read only as the extra argument to removeFromDigitalLife when a deletion is confirmed.
	 */
	protected Table excludedMetadata;

    /**
     * Keys are the decimal strings of the row ids, so the contains lookups match only keys in that
     * same form, for example "42" and not "042".
     */
    protected Vector newItems;
    protected Vector updatedItems;
    protected Vector deletedItems;
    protected int syncMode;
    protected TrackableSyncSource syncSource;

	public MediaTracker(Table metadata, Table excludedMetadata) {
        this.metadata = metadata;
        this.excludedMetadata = excludedMetadata;
    }
	
    /**
     * Set the syncsource that is being synchronized
     */
    public void setSyncSource(TrackableSyncSource syncSource) {
        this.syncSource = syncSource;
    }

    /**
     * The lists are replaced with empty ones before scanning, so a second begin without end never
     * mixes in keys from an earlier session.
     */
    public void begin(int syncMode) throws TrackerException {
        if (Log.isLoggable(Log.TRACE)) {
            Log.trace(TAG_LOG, "begin");
        }
        this.syncMode = syncMode;
        newItems = new Vector();
        updatedItems = new Vector();
        deletedItems = new Vector();
        computeIncrementalChanges();
    }

    /**
     * After this, the getters return null, the counts return 0, hasChangedSinceLastSync returns
     * false, and setItemsStatus treats every confirmed key as an update until begin runs again.
     */
    public void end() throws TrackerException {
        if (Log.isLoggable(Log.TRACE)) {
            Log.trace(TAG_LOG, "end");
        }
        newItems = null;
        updatedItems = null;
        deletedItems = null;
    }

    /**
     * Returns true if the given item has changed since the last
     * synchronization or false otherwise.
     * @param key the item key
     * @param timestamp is ignored. We rely on the real change status
     * instead so this method will return true if the item has really
     * changed, and false if the change is only apparent (metadata change)
     */
    public boolean hasChangedSinceLastSync(String key, long timestamp) {
        // Only keys that the last begin classified as updated count; new and deleted keys return
        // false here.
        if(updatedItems != null) {
            return updatedItems.contains(key);
        } else {
            return false;
        }
    }

    /**
     * Each row is classified in a fixed order: deleted equal to 1 wins first, then synchronized
     * equal to 0 means new, and any other row counts as updated. For example, a row with deleted 1
     * and synchronized 0 lands only in the deleted list.
     */
    private void computeIncrementalChanges() {
        QueryResult result = null;
        long itemDeleted = 0;
        long itemSynced = 0;
        try {
            metadata.open();
        	int dirty_field_index = metadata.getColIndexOrThrow("dirty");
            metadata.getColIndexOrThrow("dirty_content");
            QueryFilter filter = metadata.createQueryFilter();
            filter.addValueFilter(dirty_field_index, false, 0, 1);
            String[] projection = new String[]{"id", "dirty", "dirty_content", "deleted", "synchronized"};
            filter.setProjection(projection);
            result = metadata.query(filter);
            while (result.hasMoreElements()) {
                Tuple item = (Tuple)result.nextElement();
                int id_field_index = item.getColIndexOrThrow("id");
                int deleted_field_index = item.getColIndexOrThrow("deleted");
                int synchronized_field_index = item.getColIndexOrThrow("synchronized");
                Long itemIdObject = item.getLongField(id_field_index);
                // The deleted and synchronized values are unboxed into long, so a null in either
                // raises a NullPointerException rather than the IOException handled below.
                itemDeleted = item.getLongField(deleted_field_index);
                itemSynced = item.getLongField(synchronized_field_index);
                if (itemDeleted == 1) {
                	if(Log.isLoggable(Log.DEBUG)) {
                        Log.debug(TAG_LOG, "Found a deleted item with id: " + itemIdObject);
                    }
                	deletedItems.addElement(itemIdObject.toString());
                } else if (itemSynced == 0) {
                    if(Log.isLoggable(Log.DEBUG)) {
                        Log.debug(TAG_LOG, "Found a new item with id: " + itemIdObject);
                    }
                	newItems.addElement(itemIdObject.toString());
                } else {
                    if(Log.isLoggable(Log.DEBUG)) {
                        Log.debug(TAG_LOG, "Found an updated item with id: " + itemIdObject);
                    }
                	updatedItems.addElement(itemIdObject.toString());
                }
            }
        } catch (IOException ioe) {
            Log.error(TAG_LOG, "Error in computing changes", ioe);
            throw new TrackerException(ioe.getMessage());
        } finally {
        	// The result is closed before the table, and an exception from closing the table
        	// replaces any exception already thrown by the try block.
        	if (result != null) {
        	    result.close();
        	}
            try {
                metadata.close();
            } catch (IOException ioe) {
                Log.error(TAG_LOG, "Cannot close metadata table", ioe);
                throw new TrackerException(ioe.getMessage());
            }
        }
    }

    /**
     * Returns all the new items stored in a Vector
     */
    public Enumeration getNewItems() throws TrackerException {
        if (Log.isLoggable(Log.TRACE)) {
            Log.trace(TAG_LOG, "getNewItems");
        }
        // Outside a begin/end session this returns null, not an empty enumeration.
        return newItems!=null?newItems.elements():null;
    }

    public int getNewItemsCount() throws TrackerException {
        return newItems!=null?newItems.size():0;
    }

    /**
     * Returns all the updated items stored in a Vector
     */
    public Enumeration getUpdatedItems() throws TrackerException {
        if (Log.isLoggable(Log.TRACE)) {
            Log.trace(TAG_LOG, "getUpdatedItems");
        }
        return updatedItems!=null?updatedItems.elements():null;
    }

    public int getUpdatedItemsCount() throws TrackerException {
        return updatedItems!=null?updatedItems.size():0;
    }

    /**
     * Returns all the deleted items stored in a Vector
     */
    public Enumeration getDeletedItems() throws TrackerException {
        if (Log.isLoggable(Log.TRACE)) {
            Log.trace(TAG_LOG, "getDeletedItems");
        }
        return deletedItems!=null?deletedItems.elements():null;
    }

    public int getDeletedItemsCount() throws TrackerException {
        return deletedItems!=null?deletedItems.size():0;
    }

    /**
     * Allows the SyncSource to communicate the result of an item update
     * to the Tracker.
     * This allows for decoupling the SyncSource and the Tracker implementations.
     * @param itemsStatus Vector of ItemStatus
     */
    public void setItemsStatus(Vector itemsStatus) throws TrackerException {
        // Deletions happen at once inside the loop, while flag updates are collected and written
        // in one bulkOperations call afterwards. If a key fails to parse midway, earlier deletions
        // have already happened but no updates are written, and the NumberFormatException becomes
        // a TrackerException.
        if (Log.isLoggable(Log.TRACE)) {
            Log.trace(TAG_LOG, "setItemsStatus");
        }
        try {
            metadata.open();
            Vector operations = new Vector();
            for (int i = 0; i < itemsStatus.size(); i++) {
                ItemStatus itemStatus = (ItemStatus)itemsStatus.elementAt(i);
                String itemKey = itemStatus.getKey();
                // The metadata table uses long keys
                long itemKeyValue = Long.parseLong(itemKey);
                int status = itemStatus.getStatus();
                if(Log.isLoggable(Log.TRACE)) {
                    Log.trace(TAG_LOG, "setItemStatus " + itemKey + "," + status);
                }
                // With the base isSuccess only status 0 passes, so the status != 3 test matters
                // only when a subclass widens isSuccess; any other status leaves the row
                // untouched.
                if(isSuccess(status) && status != 3 ) {
                    // Keys that begin put in the deleted list are removed; all others, new or
                    // updated, are marked synchronized and not dirty.
                    if (deletedItems != null && deletedItems.contains(itemKey)) {
                    	MediaMetadataUtils.removeFromDigitalLife(Long.valueOf(itemKeyValue), metadata, excludedMetadata);
                    } else {
                        // The row carries only the key and the two flags, and is queued as bulk
                        // operation type 1, the type MetadataBusProxy maps to ACTION_UPDATED.
                        Tuple item = metadata.createNewRow(itemKeyValue);
                        int synchronized_field_index = metadata.getColIndexOrThrow("synchronized");
                        item.setField(synchronized_field_index, (long)1);
                        int dirty_field_index = metadata.getColIndexOrThrow("dirty");
                        item.setField(dirty_field_index, (long)0);
                        Table.BulkOperation operation = metadata.new BulkOperation(1, item);
                        operations.addElement(operation);
                    }
                }
            }
            metadata.bulkOperations(operations);
        } catch (Exception e){
            Log.error(TAG_LOG, "Cannot set item status", e);
            throw new TrackerException(e.getMessage());
        } finally {
            try {
                metadata.close();
            } catch (IOException ioe) {
                Log.error(TAG_LOG, "Cannot close metadata table", ioe);
                throw new TrackerException(ioe.getMessage());
            }
        }
    }

    /**
     * This is an overridable hook; here only status 0 counts as success.
     */
    protected boolean isSuccess(int status){
        if (Log.isLoggable(Log.TRACE)) {
            Log.trace(TAG_LOG, "isSuccess " + status);
        }
        return (status == 0);
    }

    /**
     * Delegates to the table's own reset, which is separate from this class's reset method further
     * down.
     */
    public void empty() throws TrackerException {
        try {
            metadata.open();
            metadata.reset();
        } catch (IOException ioe) {
            Log.error(TAG_LOG, "Cannot reset metadata table", ioe);
            throw new TrackerException(ioe.toString());
        } finally {
            try {
                metadata.close();
            } catch (IOException ioe) {
                Log.error(TAG_LOG, "Cannot close metadata table", ioe);
                throw new TrackerException(ioe.getMessage());
            }
        }
    }

    /**
     * Removes the tracking about this item
     */
    public boolean removeItem(SyncItem item) throws TrackerException {
        // The key is parsed first, and a parse failure is wrapped by the inner catch and wrapped
        // again by the outer one. States N and U mark the row synchronized and not dirty, D goes
        // to removeFromDigitalLife, and any other state returns false. The returns inside try
        // still run the finally that closes the table.
        if (Log.isLoggable(Log.TRACE)) {
            Log.trace(TAG_LOG, "removeItem state: " + item.getState() + ", key: " + item.getKey());
        }
        try {
            metadata.open();
            long itemKey = 0;
            
            try {
                itemKey = Long.parseLong(item.getKey());
            } catch (Exception e) {
                Log.error(TAG_LOG, "Item key is not a long number as expected", e);
                throw new TrackerException(e.toString());
            }
            
            switch (item.getState()) {
                case 'N':
                case 'U':
                    Tuple tupleUpdate = metadata.createNewRow(itemKey);
                    tupleUpdate.setField(metadata.getColIndexOrThrow("synchronized"), 1L);
                    tupleUpdate.setField(metadata.getColIndexOrThrow("dirty"), 0L);
                    metadata.update(tupleUpdate);
                    return true;
                case 'D':
                	MediaMetadataUtils.removeFromDigitalLife(Long.valueOf(itemKey), metadata, excludedMetadata);
                    return true;
                default:
                    break;
            }
        } catch (Exception e) {
            Log.error(TAG_LOG, "Cannot remove item", e);
            throw new TrackerException(e.toString());
        } finally {
            try {
                metadata.close();
            } catch (IOException ioe) {
                Log.error(TAG_LOG, "Cannot close metadata table", ioe);
                throw new TrackerException(ioe.getMessage());
            }
        }
        return false;
    }

    /**
     * Resets the last known sync status so that the next sync of type
     * 'slow' or 'one way from client' is enforced
     */
    public void reset() throws TrackerException {
        // Runs two passes in order. First it deletes the rows matched by the deleted-column
        // filter, then it marks the rows matched by the dirty-column filter as not dirty and
        // synchronized, so rows removed in the first pass are gone before the second query runs.
        // Each query result is closed in its own finally before the next query starts.
        try {
            metadata.open();
        	// delete all deleted items
            int dirty_field_index = metadata.getColIndexOrThrow("dirty");
            int deleted_field_index = metadata.getColIndexOrThrow("deleted");
            int synchronized_field_index = metadata.getColIndexOrThrow("synchronized");
            QueryFilter deleteFilter = metadata.createQueryFilter();
            deleteFilter.addValueFilter(deleted_field_index, false, 0, 1);
            String[] projection = new String[]{"id", "dirty",
            		"deleted", "synchronized"};
            deleteFilter.setProjection(projection);
            QueryResult resultDelete = metadata.query(deleteFilter);

            try {
                // Delete the items
                while(resultDelete.hasMoreElements()) {
                    Tuple itemTuple = (Tuple)resultDelete.nextElement();
                    metadata.delete(itemTuple.getKey());
                }
            } finally {
                resultDelete.close();
            }
            // Set all dirty items to synchronized
            QueryFilter updateFilter = metadata.createQueryFilter();
            updateFilter.addValueFilter(dirty_field_index, false, 0, 1);
            updateFilter.setProjection(projection);
            QueryResult resultUpdate = metadata.query(updateFilter);
            try {
                // Update the dirty flag
                while(resultUpdate.hasMoreElements()) {
                    Tuple itemTuple = (Tuple)resultUpdate.nextElement();
                    itemTuple.setField(dirty_field_index, (long)0); // not dirty
                    itemTuple.setField(synchronized_field_index, (long)1); // synchronized
                    // The queried tuple is updated in place; the projection includes both columns
                    // written here.
                    metadata.update(itemTuple);
                }
            } finally {
                resultUpdate.close();
            }
        } catch(Exception e) {
            Log.error(TAG_LOG, "Cannot reset tracker", e);
            throw new TrackerException(e.toString());
        } finally {
            try {
                metadata.close();
            } catch (IOException ioe) {
                Log.error(TAG_LOG, "Cannot close metadata table", ioe);
                throw new TrackerException(ioe.getMessage());
            }
        }
    }

    /**
     * Returns true as soon as the first query, filtered with ITEM_PARTIALLY_UPLOADED on
     * upload_content_status, yields a row. Otherwise the answer is whether the second query,
     * filtered with ITEM_UPLOAD_PENDING, yields one. IO failures are logged and not thrown, so the
     * caller gets false when one happens before a row is found.
     */
    public boolean hasChanges() {
    	boolean isChanged = false;
        try {
            metadata.open();
            QueryResult result = null;
            int dirty_field_index = metadata.getColIndexOrThrow("dirty");
            int upload_content_field_index = metadata.getColIndexOrThrow("upload_content_status");
            QueryFilter resultFilter = metadata.createQueryFilter();
            resultFilter.addValueFilter(dirty_field_index, false, 0, 1);
            resultFilter.addValueFilter(upload_content_field_index, false, 0, MediaMetadata.ITEM_PARTIALLY_UPLOADED);
            resultFilter.setProjection(new String[]{"id", "dirty", "upload_content_status"});
            try {
                result = metadata.query(resultFilter);
                if(result.hasMoreElements()) {
                	// The early return still runs both finally blocks, which close the result and
                	// then the table.
                	return isChanged = true;
                }
            } finally {
                if (result != null) {
                    result.close();
                }
            }
	    	QueryFilter excludedResultFilter = metadata.createQueryFilter();
	    	excludedResultFilter.addValueFilter(dirty_field_index, false, 0, 1);
	    	excludedResultFilter.addValueFilter(upload_content_field_index, false, 0, MediaMetadata.ITEM_UPLOAD_PENDING);
	    	excludedResultFilter.setProjection(new String[]{"id", "dirty", "upload_content_status"});
        	QueryResult excludedResult = metadata.query(excludedResultFilter);
        	isChanged = excludedResult.hasMoreElements();
        	excludedResult.close();
        } catch (IOException ioe) {
            Log.error(TAG_LOG, "Cannot retrieve changes", ioe);
        } finally {
            try {
                metadata.close();
            } catch (IOException ioe) {
                Log.error(TAG_LOG, "Cannot close metadata table", ioe);
            }
        }
        return isChanged;
    }

    /**
     * Does not apply to this tracker
     */
    public boolean filterItem(String key, boolean isNew) {
    	// Never filters; every key is kept.
    	return false;
    }

    public boolean supportsResume() {
        return true;
    }
}
