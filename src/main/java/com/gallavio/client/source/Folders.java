/*
 * Owns the local SQL table of folders and the rules for reading and writing it. The constructor
 * creates the twelve-column table through PlatformFactory and adds a guid index. Each lookup opens
 * the table, runs one query, converts rows with createFolderFromTuple and closes results and table
 * in a finally block; missing rows give null or FOLDER_ID_UNKNOWN instead of an exception. Media
 * types are held in one column by joinValues and splitValues. getMetadataIdsFromList gathers the
 * ids of folders whose name contains some text, together with all their descendants, found by
 * repeated parent_id queries.
 */
package com.gallavio.client.source;

import com.gallavio.platform.PlatformFactory;
import com.gallavio.storage.QueryFilter;
import com.gallavio.storage.QueryResult;
import com.gallavio.storage.SQLTable;
import com.gallavio.storage.Table;
import com.gallavio.storage.Tuple;
import com.gallavio.util.Log;
import com.gallavio.util.StringUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

/**
 * Serves as its own FolderChildren: the children table and the child, parent and guid columns all
 * point into the folders table, so folders are children of folders.
 */
public class Folders implements FolderChildren{

    private static final String TAG_LOG = "Folders";

    // Separator used to join the media types into a single column value
    private static final char SEP = '\u001f';

    /**
     * Column order defines the index of each field; "_id" comes first and is the row key.
     */
    protected static final String[] COL_NAMES = { "_id",  
                                                  "name", 
                                                  "device_name", 
                                                  "media_types", 
                                                  "status", 
                                                  "guid", 
                                                  "last_update", 
                                                  "type",
                                                  "parent_id", 
                                                  "synchronized",
                                                  "dirty",
                                                  "deleted"};
    /**
     * Parallel to COL_NAMES: entry i is the type of column i, so both arrays must keep the same
     * length and order.
     */
    protected static final int[] COL_TYPES = {1, 
                                               2,    
                                               0,
                                               0,
                                               0,
                                               0,
                                               1,    
                                               1,
                                               1,
                                               1,
                                               1,
                                               1};

    protected SQLTable table;

    /**
     * These names must match COL_NAMES exactly, because fields are located with getColIndexOrThrow
     * by name.
     */
    public static final String FOLDER_ID = "_id";
    public static final String FOLDER_NAME = "name";
    public static final String FOLDER_DEVICE_NAME = "device_name";
    public static final String FOLDER_MEDIA_TYPES = "media_types";
    public static final String FOLDER_STATUS = "status";
    public static final String FOLDER_GUID = "guid";
    public static final String FOLDER_LAST_UPDATE = "last_update";
    public static final String FOLDER_TYPE = "type";
    public static final String FOLDER_PARENT_ID = "parent_id";
    public static final String FOLDER_SYNCHRONIZED = "synchronized";
    public static final String FOLDER_DIRTY = "dirty";
    public static final String FOLDER_DELETED = "deleted";

    /**
     * Static, so the root built by createOrRetrieveFolderRoot is shared by every Folders instance
     * and is never stored in the table.
     */
    private static Folder rootFolder;
    
    /**
     * Both sentinels are negative, so they can never clash with a stored row id;
     * retrieveFolderWithId returns null for any negative id.
     */
    public static final long FOLDER_ID_UNKNOWN = -2;
    public static final long FOLDER_ID_NONE = -1;

    // Folder type values
    public static final long FOLDER_TYPE_NORMAL = 0;
    public static final long FOLDER_TYPE_MAGIC = 1;    
    
    public Folders() {
        table = (SQLTable) PlatformFactory.createTable("folders",
                     COL_NAMES,
                     COL_TYPES,
                     0,
                     true);
        // The index is created at construction, so every lookup by guid can use it.
        createIndexes();
    }
    
    protected void createIndexes() {
        // Index on the guid column to speed up lookups by guid
        try {
            table.open();
            try {
                // IF NOT EXISTS makes repeated construction harmless; for the table named
                // "folders" the index is called folders_guid_index.
                table.execSQL("CREATE INDEX IF NOT EXISTS " + table.getName() + "_guid_index ON " + table.getName() +
                        "(" + FOLDER_GUID + ");");
            } finally {
                table.close();
            }
        } catch (Exception e) {
            // Failure is only logged; guid lookups still work, without the index.
            Log.error(TAG_LOG, "Failed to create guid index on table: " + table.getName());
        }
    }
    
    public Table getTable() {
        return table;
    }

    /**
     * @see FolderChildren#getChildrenTable()
     */
    public Table getChildrenTable() {
        return getTable();
    }
    
    public Folder retrieveFolder(long folderId){
        return retrieveFolderWithId(folderId);
    }
    
    public Folder retrieveMagicFolder() {
        return retrieveFolderWithType(FOLDER_TYPE_MAGIC);
    }
    
    /** 
     * Retrieves the folder with the given folderId.
     * 
     * @param folderId the folder id
     * @return the folder, or null if not found
     */
    private Folder retrieveFolderWithId(long folderId) {
        
        // Sentinel ids are answered with null without touching storage.
        if(folderId == FOLDER_ID_NONE
        || folderId == FOLDER_ID_UNKNOWN) {
            return null;
        }
        
        if(folderId < 0 ) {
            Log.debug(TAG_LOG,"MAGICFOLEDR - folder id is < 0 and is " + folderId);
            return null;
        }
        
        QueryResult queryRes = null;
        try {
            table.open();
            // Filters on the row key, so at most one row can match.
            QueryFilter filter = table.createQueryFilter(Long.valueOf(folderId));
            queryRes = table.query(filter);
            if(queryRes.hasMoreElements()) {
                return createFolderFromTuple(queryRes.nextElement());
            }
            Log.error(TAG_LOG, "Cannot find folder with id: " + folderId);

        } catch (IOException ex) {
            Log.error(TAG_LOG, "Failed to retrieve folder with id: " + folderId, ex);
        } finally {
            if (queryRes != null) {
                queryRes.close();
            }
            try {
                table.close();
            } catch (IOException e) {
            }
        }
        return null;

    }
    
    /**
     * Returns the first row whose type equals the given value; if several folders share that type,
     * which one comes back depends on query order.
     */
    private Folder retrieveFolderWithType(long type) {
        
        QueryResult queryRes = null;
        try {
            table.open();
            
            QueryFilter filter = table.createQueryFilter();
            filter.addValueFilter(table.getColIndexOrThrow(Folders.FOLDER_TYPE), true, 0, type);

            queryRes = table.query(filter);
            if(queryRes.hasMoreElements()) {
                return createFolderFromTuple(queryRes.nextElement());
            }
        } catch (IOException ex) {
            Log.error(TAG_LOG, "Failed to magic folder", ex);
        } finally {
            if (queryRes != null) {
                queryRes.close();
            }
            try {
                table.close();
            } catch (IOException e) {
            }
        }
        return null;

    }
    
    /** 
     * Retrieves the folder with the given guid.
     * 
     * @param guid the folder guid
     * @return the folder, or null if not found
     */
    public Folder retrieveFolderFromGuid(String guid) {
        // An unknown guid yields FOLDER_ID_UNKNOWN, which retrieveFolder maps to null, so a
        // missing guid returns null.
        long folderId = retrieveFolderIdFromGuid(guid);
        return retrieveFolder(folderId);

    }
    
    /** 
     * Retrieves the folders with the given device name.
     * 
     * @param deviceName the device name
     * @return the matching folders, or null on storage error
     */
    public Vector<Folder> retrieveFoldersWithDeviceName(String deviceName) {
        // The vector is returned empty when nothing matches, but null when the query fails, so
        // callers must handle both.
        Vector<Folder> folders = new Vector<Folder>(); 
        QueryResult queryRes = null;
        try {
            table.open();
            QueryFilter filter = table.createQueryFilter();
            filter.addValueFilter(table.getColIndexOrThrow(FOLDER_DEVICE_NAME), true, 0, deviceName);

            queryRes = table.query(filter);

            while(queryRes.hasMoreElements()) {
                Tuple tuple = queryRes.nextElement();
                folders.add(createFolderFromTuple(tuple));
            }
        } catch (IOException ex) {
            Log.error(TAG_LOG, "Failed to query for folder with given device name", ex);
            return null;
        } finally {
            if (queryRes != null) {
                queryRes.close();
            }
            try {
                table.close();
            } catch (IOException e) {
            }
        }
        return folders;

    }
    
    /** 
     * Retrieves the id of the item associated to the given guid. This method 
     * is meant to be fast: it only fires a query with a projection equal to 
     * the _ID column, so that only the ID is actually read from the storage.
     * 
     * @param guid the folder guid
     * @return the folder id, or FOLDER_ID_UNKNOWN if not found
     */
    public long retrieveFolderIdFromGuid(String guid) {
        QueryResult queryRes = null;
        try {
            table.open();
            QueryFilter filter = table.createQueryFilter();
            filter.addValueFilter(table.getColIndexOrThrow(Folders.FOLDER_GUID), true, 0, guid);
            // The projection holds only "_id", which is why the id is read below at field index 0.
            filter.setProjection(new String[] {Folders.FOLDER_ID});
            queryRes = table.query(filter);
            if(queryRes.hasMoreElements()) {
                Tuple result = queryRes.nextElement();
                return result.getLongField(0);
            }
            Log.error(TAG_LOG, "Cannot find folder with guid: " + guid);

        } catch (IOException ex) {
            Log.error(TAG_LOG, "Failed to retrieve folder with guid: " + guid, ex);
        } finally {
            if (queryRes != null) {
                queryRes.close();
            }
            try {
                table.close();
            } catch (IOException e) {
            }
        }
        // Also returned after an IOException, so a storage error looks the same as a guid that is
        // not stored.
        return FOLDER_ID_UNKNOWN;

    }
    
    /**
     * Builds a Folder from any row that has these columns; the key must be a Long, and null
     * last_update, type or parent_id values leave the Folder defaults in place.
     */
    public static Folder createFolderFromTuple(Tuple tuple) {

        String  name        = tuple.getStringFieldOrNullIfUndefined(tuple.getColIndexOrThrow(FOLDER_NAME));
        String  devName     = tuple.getStringFieldOrNullIfUndefined(tuple.getColIndexOrThrow(FOLDER_DEVICE_NAME));
        String  mTypes      = tuple.getStringFieldOrNullIfUndefined(tuple.getColIndexOrThrow(FOLDER_MEDIA_TYPES));
        String  status      = tuple.getStringFieldOrNullIfUndefined(tuple.getColIndexOrThrow(FOLDER_STATUS));
        String  guid        = tuple.getStringFieldOrNullIfUndefined(tuple.getColIndexOrThrow(FOLDER_GUID));
        Long    lastUpdate  = tuple.getLongFieldOrNullIfUndefined(tuple.getColIndexOrThrow(FOLDER_LAST_UPDATE));
        Long    type        = tuple.getLongFieldOrNullIfUndefined(tuple.getColIndexOrThrow(FOLDER_TYPE));
        Long    parentId    = tuple.getLongFieldOrNullIfUndefined(tuple.getColIndexOrThrow(FOLDER_PARENT_ID));
    
        Folder folder = new Folder(((Long) tuple.getKey()).longValue(), name);
        folder.setDeviceName(devName);
        folder.setMediaTypes(splitValues(mTypes));
        folder.setStatus(status);
        folder.setGuid(guid);
        if(lastUpdate != null) {
            folder.setLastUpdate((long)lastUpdate);
        }
        if(type != null) {
            folder.setType((long)type);
        }
        if(parentId != null) {
            folder.setParentId((long)parentId);
        }
        return folder;
    }

    /**
     * Null or empty arrays give null; for example {"a","b"} becomes "a", the separator char and
     * "b" in one string.
     */
    public static String joinValues(String[] array) {
        if(array == null || array.length == 0) {
            return null;
        }
        return StringUtil.join(Arrays.asList(array), String.valueOf(SEP));
    }
    
    /**
     * Reverse of joinValues for stored values: null stays null, otherwise the string is split on
     * the same separator.
     */
    public static String[] splitValues(String value){
        if(value==null){
            return null;
        }
        return StringUtil.split(value, String.valueOf(SEP));
    }
    
    /**
     * The root is built once with id FOLDER_ID_NONE and parent FOLDER_ID_UNKNOWN, then the same
     * object is returned on every later call.
     */
    public static Folder createOrRetrieveFolderRoot() {
        if (rootFolder == null){
            rootFolder = new Folder(FOLDER_ID_NONE, "Folders");
            rootFolder.setDeviceName("");
            rootFolder.setMediaTypes(splitValues(""));
            rootFolder.setStatus("");
            rootFolder.setGuid("");
            rootFolder.setType(FOLDER_TYPE_NORMAL);
            rootFolder.setParentId(FOLDER_ID_UNKNOWN);
        }
        return rootFolder;
    }
    
    /* (non-Javadoc)
     * @see com.gallavio.client.source.FolderChildren#getGuidColumn()
     */
    public String getGuidColumn() {
        return FOLDER_GUID;
    }

    /* (non-Javadoc)
     * @see com.gallavio.client.source.FolderChildren#getParentFolderIdColumn()
     */
    public String getParentFolderIdColumn() {
        return FOLDER_PARENT_ID;
    }

    /* (non-Javadoc)
     * @see com.gallavio.client.source.FolderChildren#getChildIdColumn()
     */
    public String getChildIdColumn() {
        return FOLDER_ID;        
    }

    /**
     * Returns an empty list when the table is null; when the query fails with IOException, the ids
     * gathered so far are returned.
     */
    public List<Long> getMetadataIdsFromList(String uuid) {
        List<Long> sapiids = new ArrayList<Long>();

        if (table== null) {
            return sapiids;
        }
        
        // The text is placed between % wildcards for LIKE, so it matches anywhere in the name; its
        // characters are used as given.
        String name = "%" + uuid + "%";

        QueryResult queryRes = null;
        try {
            table.open();

            queryRes = table.query(
                    new String[] {Folders.FOLDER_ID},
                    null,
                    Folders.FOLDER_NAME + " LIKE ? ESCAPE '\\' ",
                    new String[] {name},
                    null, null, null, null,
                    null, true);

            while (queryRes.hasMoreElements()) {
                Tuple t = queryRes.nextElement();
                long id = t.getLongField(t.getColIndexOrThrow(Folders.FOLDER_ID));

                sapiids.add(id);
                // Each matching id is followed by all of its descendants; for example, if folder 5
                // matches, has child 7 and 7 has child 9, the list gets 5, 7, 9. A folder that
                // matches by name and is also below another match appears twice.
                getChildId(sapiids, id);

            }

        } catch (IOException ioe) {
          
        } finally {
            try {
                table.close();
            } catch (IOException e) {
            }
            try {
                queryRes.close();
            } catch (Exception e) {
            }
        }

        return sapiids;
    }

    /**
     * Adds every folder whose parent_id equals id, each one directly followed by its own
     * descendants through the recursive call, so the list is in depth-first order.
     */
    private void getChildId(List<Long> sapiids, long id) {
        QueryResult queryRes = null;
        try {
            table.open();

            QueryFilter filter = table.createQueryFilter();
            filter.addValueFilter(table.getColIndexOrThrow(Folders.FOLDER_PARENT_ID), true, 0, id);
            filter.setProjection(new String[] {Folders.FOLDER_ID, Folders.FOLDER_NAME});

            queryRes = table.query(filter);

            while (queryRes.hasMoreElements()) {
                Tuple itemTuple = queryRes.nextElement();

                // The id is read by its column position in the table.
                long childId = itemTuple.getLongField(table.getColIndexOrThrow(Folders.FOLDER_ID));

                sapiids.add(childId);

                getChildId(sapiids, childId);
            }
        } catch (IOException ioe) {
        } finally {
            if (queryRes != null) {
                queryRes.close();
            }
            try {
                table.close();
            } catch (IOException e) {
            }
        }
    }
    
}
