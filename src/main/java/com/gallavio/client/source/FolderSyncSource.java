/*
 * Applies folder records received from the server to the local folders table owned by a Folders
 * instance. Incoming items become rows through createTupleFromSyncItem, which addItem inserts,
 * updateItem overwrites by key and deleteItem removes by numeric key. Each of these opens the
 * table, closes it in a finally block and turns any failure into a NonBlockingSyncException. The
 * hooks that enumerate local changes do nothing here. After the base endSync,
 * resolveUnknownParents has a ParentResolver fill in missing parent ids, and getItemLuid maps a
 * server guid back to a local row key.
 */
package com.gallavio.client.source;

import com.gallavio.client.controller.Controller;
import com.gallavio.org.json.me.JSONException;
import com.gallavio.org.json.me.JSONObject;
import com.gallavio.sapisync.SapiRemoteItemsAggressiveRetriever;
import com.gallavio.sapisync.SapiRemoteItemsRetriever;
import com.gallavio.sapisync.SapiSyncHandler;
import com.gallavio.sapisync.source.SapiSyncItem;
import com.gallavio.sapisync.source.SapiSyncSource;
import com.gallavio.storage.QueryFilter;
import com.gallavio.storage.QueryResult;
import com.gallavio.storage.Table;
import com.gallavio.storage.Tuple;
import com.gallavio.sync.NonBlockingSyncException;
import com.gallavio.sync.SourceConfig;
import com.gallavio.sync.SyncException;
import com.gallavio.sync.SyncItem;
import com.gallavio.sync.TwinDetectionSource;
import com.gallavio.sync.client.BaseSyncSource;
import com.gallavio.util.Log;
import com.gallavio.util.StringUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Vector;

/**
 * Implement SyncSource interface to manage the sync with the necessary
 * informations about the folder.
 */
public class FolderSyncSource extends BaseSyncSource implements SapiSyncSource, TwinDetectionSource {
    
    private static final String TAG_LOG = "FolderSyncSource";
    
    /**
     * Passed together to the retriever built in createSapiRemoteItemsRetriever, which is also what
     * resolveUnknownParents uses to fetch folders from the server.
     */
    public static final String FOLDERS_REMOTE_URI = "folder"; 
    public static final String FOLDER_DATA_TAG = "folders";
    
    /**
     * Shared with the ParentResolver and used for parent guid lookups; foldersTable is taken from
     * folders.getTable() once, so both refer to the same table object.
     */
    private final Folders folders;
    private final Table foldersTable;
    private final Controller controller;

    public FolderSyncSource(SourceConfig config, Folders folders, Controller controller) {
        super(config);
        this.folders = folders;
        this.foldersTable = folders.getTable();
        this.controller = controller;
    }

    /**
     * Add a new item. Called when a new item is received from the server.
     * 
     * @param item the new item
     * @return status code
     */
    @Override
    public int addItem(SyncItem item) throws SyncException {

        try {
            foldersTable.open();
            // create new row and store into db
            Tuple tuple = createTupleFromSyncItem((FolderSyncItem)item, false);
            // A null tuple means the item had no folder or an unusable key: nothing is inserted,
            // the item key is left unchanged and the method still returns 0.
            if (tuple != null) {
                foldersTable.insert(tuple);

                // set new key in sync item
                item.setKey(tuple.getKey().toString());
            }
        } catch (Exception ex) {
            Log.error(TAG_LOG, "Cannot update folders table", ex);
            // The cast to FolderSyncItem happens inside the try, so an item of another type is
            // reported here too, with code 10, like any storage error.
            throw new NonBlockingSyncException(10, "Cannot update metadata table");
        } finally {
            try {
                // Close failures are swallowed so they cannot replace the result or the exception
                // already thrown.
                foldersTable.close();
            } catch (IOException e) {
            }
        }
        return 0;
    }

    /**
     * Update an item. Called when an item received from the server is already
     * present in the local datastore.
     * 
     * @param item the modified item
     * @return status code
     */
    @Override
    public int updateItem(SyncItem item) throws SyncException {

        try {
            foldersTable.open();
            // With isUpdate true the row is built with the item's existing key as id, so update
            // overwrites that row instead of adding a new one.
            Tuple tuple = createTupleFromSyncItem((FolderSyncItem)item, true);
            if (tuple != null) {
                foldersTable.update(tuple);
            }
        } catch (Exception ex) {
            Log.error(TAG_LOG, "Cannot update folders table", ex);
            throw new NonBlockingSyncException(10, "Cannot update metadata table");
        } finally {
            try {
                foldersTable.close();
            } catch (IOException e) {
            }
        }
        return 0;
    }

    /**
     * Delete an item. Called when an item deleted from the server has to be
     * deleted locally.
     * 
     * @param key the item key
     * @return status code
     */
    @Override
    public int deleteItem(String key) throws SyncException {
        try {
            foldersTable.open();
            // The key must parse as a long: a key such as "abc" throws NumberFormatException,
            // which is caught below and reported as a non-blocking error.
            foldersTable.delete(Long.valueOf(key));
        } catch (Exception ex) {
            Log.error(TAG_LOG, "Cannot update folders table", ex);
            throw new NonBlockingSyncException(10, "Cannot update metadata table");
        } finally {
            try {
                foldersTable.close();
            } catch (IOException e) {
            }
        }
        return 0;
    }
    
    /**
     * Returns null when the item carries no folder, or when an update key is not numeric;
     * otherwise a row filled with the folder's values, ready for insert or update by the caller.
     */
    private Tuple createTupleFromSyncItem(FolderSyncItem item, boolean isUpdate) {
        
        Folder folder = item.getFolder();
        if (folder == null) {
            Log.error(TAG_LOG, "Folder not set");
            return null;
        }
        Tuple tuple = null;
        if (isUpdate) {
            try {
                Long id = Long.valueOf(item.getKey());
                tuple = foldersTable.createNewRow(id);
            } catch (NumberFormatException ex) {
                Log.error(TAG_LOG, "Invalid format for item key: " + item.getKey(), ex);
                return null;
            }
        } else {
            tuple = foldersTable.createNewRow();
        }
        if(tuple != null) {
            tuple.setField(tuple.getColIndexOrThrow(Folders.FOLDER_NAME),       folder.getName());
            tuple.setField(tuple.getColIndexOrThrow(Folders.FOLDER_DEVICE_NAME), folder.getDeviceName());
            // Media types are stored in one column; joinValues turns a null or empty array into
            // null.
            tuple.setField(tuple.getColIndexOrThrow(Folders.FOLDER_MEDIA_TYPES), Folders.joinValues(folder.getMediaTypes()));
            tuple.setField(tuple.getColIndexOrThrow(Folders.FOLDER_STATUS),      folder.getStatus());
            tuple.setField(tuple.getColIndexOrThrow(Folders.FOLDER_GUID),        folder.getGuid());   
            tuple.setField(tuple.getColIndexOrThrow(Folders.FOLDER_LAST_UPDATE), folder.getLastUpdate());   
            tuple.setField(tuple.getColIndexOrThrow(Folders.FOLDER_TYPE),        folder.getType());   
       
            // Rows written from server data are marked synchronized, not dirty and not deleted,
            // since they already match the server.
            tuple.setField(tuple.getColIndexOrThrow(Folders.FOLDER_SYNCHRONIZED), 1L);   
            tuple.setField(tuple.getColIndexOrThrow(Folders.FOLDER_DIRTY),        0L);   
            tuple.setField(tuple.getColIndexOrThrow(Folders.FOLDER_DELETED),      0L);

            // A parent guid is turned into a local id; if the parent is not stored yet,
            // retrieveFolderIdFromGuid yields FOLDER_ID_UNKNOWN (-2), which resolveUnknownParents
            // handles after the sync, while an empty or null guid gives FOLDER_ID_NONE (-1).
            if(StringUtil.isNotNullNorEmpty(folder.getParentGuid())) {
                tuple.setField(tuple.getColIndexOrThrow(Folders.FOLDER_PARENT_ID),   folders.retrieveFolderIdFromGuid(folder.getParentGuid()));
            } else {
                tuple.setField(tuple.getColIndexOrThrow(Folders.FOLDER_PARENT_ID),Folders.FOLDER_ID_NONE);
            }            
        }
        return tuple;
    }    

    @Override
    public void cancel() {
    }

    @Override
    public SyncItem findTwin(SyncItem item) {
        // Reports no twin for every item.
        return null;
    }

    @Override
    protected SyncItem getItemContent(SyncItem item) throws SyncException {
        // NOP
        return item;
    }

    @Override
    protected void initAllItems() throws SyncException {
    }

    @Override
    protected void initDelItems() throws SyncException {
    }

    @Override
    protected void initNewItems() throws SyncException {
    }

    @Override
    protected void initUpdItems() throws SyncException {
    }
    
    @Override
    public void endSync() throws SyncException {
        // The base endSync runs first, so every folder of this sync is already stored when unknown
        // parents are resolved.
        super.endSync();
        
        // Once everything has been done sync-wise, handle items with unknown
        // parents.
        resolveUnknownParents();
    }

    private void resolveUnknownParents() {
        if (Log.isLoggable(Log.TRACE)) {
            Log.trace(TAG_LOG, "resolveUnknownParents");
        }
        // A new resolver and a new retriever are created on each call, using the configuration the
        // controller holds at the end of the sync.
        ParentResolver parentResolver = new ParentResolver(folders);
        // Pairs the local child id column with the "parentid" name and the remote retriever, so
        // folders whose parent id is unknown can be matched to their parents.
        ParentResolver.ResolverInfo resolverInfo = new ParentResolver.ResolverInfo(
                Folders.FOLDER_ID, 
                "parentid", 
                createSapiRemoteItemsRetriever(new SapiSyncHandler(controller.getConfiguration()))
        );

        parentResolver.resolveUnknownParentsForChildren(folders, resolverInfo);
    }     

    @Override
    public boolean exchangesBinaries() {
        return false;
    }

    @Override
    public SapiSyncItem createSyncItem(String remoteUri, String parent,
            char state, String key, JSONObject jsonObject, String siblings) throws JSONException {
        return new FolderSyncItem(remoteUri, parent, state, key, jsonObject, siblings);
    }

    @Override
    public String getItemLuid(String guid) {
        QueryResult queryRes = null;
        try {
            foldersTable.open();
            QueryFilter filter = foldersTable.createQueryFilter();
            // Matches rows whose guid equals the given one; only the first match is used.
            filter.addValueFilter(foldersTable.getColIndexOrThrow(Folders.FOLDER_GUID), true, 0, guid);
            filter.setProjection(new String[] {Folders.FOLDER_ID, Folders.FOLDER_GUID});
            queryRes = foldersTable.query(filter);
            if(queryRes != null && queryRes.hasMoreElements()){
                Tuple itemTuple = queryRes.nextElement();
                // The row key is returned as a string; null is returned when no row matches or the
                // query fails with IOException.
                return String.valueOf(itemTuple.getKey());
            }

        } catch (IOException ex) {
            Log.error(TAG_LOG, "Cannot retrieve item luid", ex);
        } finally {
            if ( queryRes != null) {
                queryRes.close();
            }
            try {
                foldersTable.close();
            } catch (IOException e) {
            }
        }
        return null;
    }

    @Override
    public ArrayList<String> getAllItemsGuids() {
        // Always returns an empty list.
        return new ArrayList<String>();
    }

    @Override
    public String getPreviewPathForItem(Tuple tuple) {
        // Not implemented
        return null;
    }

    @Override
    public String getThumbnailPathForItem(Tuple tuple) {
        // Not implemented
        return null;
    }

    @Override
    public SapiRemoteItemsRetriever createSapiRemoteItemsRetriever(SapiSyncHandler syncHandler) {
        // Folders are fetched with the aggressive retriever, using the folder resource and the
        // "folders" data tag.
        return new SapiRemoteItemsAggressiveRetriever(syncHandler,
                FOLDERS_REMOTE_URI,
                FOLDER_DATA_TAG);
    }

    @Override
    public Vector<String> getSupportedOrigins() {
        // Returns null, not an empty vector.
        return null;
    } 

}
