package com.gallavio.client.source.metadata;

import com.gallavio.platform.PlatformFactory;
import com.gallavio.storage.QueryResult;
import com.gallavio.storage.SQLTable;
import com.gallavio.storage.Table;
import com.gallavio.storage.Tuple;
import com.gallavio.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

/**
 * Version 2 metadata schema and the upgrade steps from versions 0 and 1. Its column arrays must
 * stay index-aligned: names, types and constraints are joined in the same order.
 */
public class MediaMetadataVersion2 {

    private static final String TAG_LOG = "MediaMetadataVersion2";

    public static final String METADATA_ITEM_ETAG                   = "item_etag";
    public static final String METADATA_ITEM_REMOTE_DIRTY           = "item_remote_dirty";
    public static final String METADATA_THUMBNAIL_REMOTE_URL        = "thumbnail_remote_url";
    public static final String METADATA_THUMBNAIL_ETAG              = "thumbnail_etag";
    public static final String METADATA_THUMBNAIL_REMOTE_DIRTY      = "thumbnail_remote_dirty";
    public static final String METADATA_PREVIEW_REMOTE_URL          = "preview_remote_url";
    public static final String METADATA_PREVIEW_ETAG                = "preview_etag";
    public static final String METADATA_PREVIEW_REMOTE_DIRTY        = "preview_remote_dirty";
    
    public static final String MEDIA_METADATA_VERSION_0     = "0";
    public static final String MEDIA_METADATA_VERSION_1     = "1";
    public static final String MEDIA_METADATA_VERSION_2     = "2";

    public static final String MEDIA_METADATA_VERSION = MEDIA_METADATA_VERSION_2;

    public static final String METADATA_DIRTY               = "dirty";
    public static final String METADATA_DIRTY_CONTENT       = "dirty_content";   
    public static final String METADATA_UPLOAD_CONTENT_STATUS = "upload_content_status";

    public static final String METADATA_PARENT_FOLDER_ID     = "parent_folder_id";
    
    /* Item upload statuses */
    
    // Item has not been uploaded on server-side
    public static final long ITEM_NOT_UPLOADED = 0L;
    // Item upload has been initiated by not yet completed
    public static final long ITEM_PARTIALLY_UPLOADED = 1L;
    // Item has been uploaded on server-side
    public static final long ITEM_COMPLETELY_UPLOADED = 2L;
    // Item upload is postponed until network is available or next attempt planned
    public static final long ITEM_UPLOAD_PENDING = 3L;
    // Item status is not yet validated on server-side (triggered by Media API errors)
    public static final long ITEM_NOT_YET_VALIDATED = 4L;
    // Item contains illicit content and was refused (triggered by Media API errors)
    public static final long ITEM_ILLICIT = 5L;
    // Item contains copyrighted content (triggered by Media API errors)
    public static final long ITEM_COPYRIGHTED = 6L;
    // Item is infected (or unreadable) and was refused (triggered by Media API errors)
    public static final long ITEM_INFECTED = 7L;

    public static final String METADATA_ID                     = "id";
    public static final String METADATA_NAME                   = "name";
    public static final String METADATA_THUMBNAIL_PATH         = "thumbnail_path";
    public static final String METADATA_PREVIEW_PATH         = "preview_path";
    public static final String METADATA_ITEM_PATH              = "item_path";
    public static final String METADATA_LAST_MODIFIED_DATE     = "last_modified";
    public static final String METADATA_ORDER_DATE             = "order_date";
    public static final String METADATA_SYNCHRONIZED           = "synchronized";
    public static final String METADATA_DELETED                = "deleted";
    public static final String METADATA_IGNORE_PREVIEW         = "ignore_preview";
    public static final String METADATA_SIZE                   = "size";
    public static final String METADATA_GUID                   = "guid";
    public static final String METADATA_MIME                   = "mime";
    public static final String METADATA_ITEM_REMOTE_URL        = "item_remote_url";

    public static final String METADATA_ITEM_BLACK_LISTED           = "blacklisted";
    public static final String METADATA_SYNC_STATUS                 = "sync_status";

    public static final String METADATA_REMOTE_CRC                  = "remote_crc";
    public static final String METADATA_UPLOAD_PERMANENT_ERRORS     = "upload_permanent_errors";
    public static final String METADATA_EXPORTED                    = "exported";

    /**
     * Only these three SAPI error codes map to an upload status; other codes get no entry.
     */
    private static final HashMap<String, Long> sapiErrorCodeToUploadStatus = new HashMap<String, Long>();
    static {
        // Map SAPI error codes to corresponding item status
        sapiErrorCodeToUploadStatus.put("MED-1016", ITEM_ILLICIT);
        sapiErrorCodeToUploadStatus.put("MED-1021", ITEM_INFECTED);
        sapiErrorCodeToUploadStatus.put("MED-1017", ITEM_NOT_YET_VALIDATED);
    }


    /**
     * Columns list
     *
     * Each type of media item is expected to provide its own meta-data table with specific fields
     * See the getColNames, getColTypes and getColConstraints methods
     *
     */
    private static final String[] META_DATA_COL_NAMES =
    new String[] {
        // Source specific id
        METADATA_ID,
        // Item title
        METADATA_NAME,         
        // Thumbnail path. Using an empty string is interpreted has 'No thumbnail available'
        METADATA_THUMBNAIL_PATH,   
        // Preview path. Using an empty string is interpreted has 'No preview available'
        METADATA_PREVIEW_PATH,
        // Item path. An item should always have an item path
        METADATA_ITEM_PATH,
        // GMT epoch time in milliseconds when the item has been created on device-side
        METADATA_ORDER_DATE,
        // GMT epoch time in milliseconds when the item has been updated on server-side
        METADATA_LAST_MODIFIED_DATE,
        // Indicates if the item has been fully uploaded
        METADATA_SYNCHRONIZED,
        // Indicates if the item is deleted (will be purged later)
        METADATA_DELETED,
        // Indicates if the item's meta-data is dirty (has been changed since last upload)
        METADATA_DIRTY,
        // Indicates if the item's content is dirty (has been changed since last upload)
        METADATA_DIRTY_CONTENT,
        // Item size
        METADATA_SIZE,
        // Server-assigned key (if any)
        METADATA_GUID,
        // Item MIME type (use if available)
        METADATA_MIME,
        // Remote URL for item and corresponding state (dirty or not)
        METADATA_ITEM_REMOTE_URL,
        // Content upload status
        METADATA_UPLOAD_CONTENT_STATUS,
        // Indicated if we can reuse thumbnail as preview
        METADATA_IGNORE_PREVIEW,
        // Non-null only if item has been shared from SAPI-Next implementation
        // it doesn't contains the original CRC of the file, but the correct one after EXIF data have been edited
        // If null, we should try to compute CRC ourselves
        METADATA_REMOTE_CRC,
        // Permanent upload errors
        METADATA_UPLOAD_PERMANENT_ERRORS,
        // Is the item blacklisted
        METADATA_ITEM_BLACK_LISTED,
        // Is the item synchronized with the remote server
        METADATA_SYNC_STATUS,
        // did we already send the item_exported event?
        METADATA_EXPORTED,
    };

    /**
     * Columns introduced with version 1 of the meta-data schema. We need to add 
     * those columns upon upgrading from version 0 to version 1.
     */
    private static final String[] META_DATA_COL_NAMES_VERSION_1 =
    new String[] {
        // ETag for main item
        METADATA_ITEM_ETAG,
        // Indicates if the item's hash is dirty (has been changed since last upload)
        METADATA_ITEM_REMOTE_DIRTY,
        // Remote URL for thumbnail and corresponding state (dirty or not)
        METADATA_THUMBNAIL_REMOTE_URL,
        // ETag for thumbnail
        METADATA_THUMBNAIL_ETAG,
        // Indicates if the thumbnail's hash is dirty (has been changed since last upload)
        METADATA_THUMBNAIL_REMOTE_DIRTY,
        // Remote URL for preview and corresponding state (dirty or not)
        METADATA_PREVIEW_REMOTE_URL,
        // ETag for preview
        METADATA_PREVIEW_ETAG,
        // Indicates if the preview's hash is dirty (has been changed since last upload)
        METADATA_PREVIEW_REMOTE_DIRTY
    };

    /**
     * Columns introduced with version 2 of the meta-data schema. We need to add 
     * those columns upon upgrading from version 1 to version 2.
     */
    private static final String[] META_DATA_COL_NAMES_VERSION_2 =
    new String[] {
        // Parent folder Id
        METADATA_PARENT_FOLDER_ID
    };

    /**
     * Columns types (SQLite types)
     */
    private static final int[] META_DATA_COL_TYPES =
    new int[] {
        1,      // metaData_Id
        0,      // metadata_Name
        0,      // metadata_Thumbnail_Path
        0,      // metadata_Preview_Path
        0,      // metadata_Item_Path
        1,      // metadata_Order_Date
        1,      // metadata_last_Modified_Date
        1,      // metadata_synchronized
        1,      // metadata_deleted
        1,      // metadata_dirty
        1,      // metadata_dirty_content
        1,      // metadata_size
        0,      // metadata_guid
        0,      // metadata_mime
        0,      // metadata_item_remote_url
        1,      // metadata_upload_content_status
        1,      // metadata_ignorePreview
        0,      // metadata_remote_crc
        1,      // metadata_upload_permanent_errors
        1,      // metadata_black_listedItem
        1,      // metadata_sync_status
        0       // metadata_exported
    };

    /**
     * Columns introduced with version 1 of the meta-data schema. We need to add 
     * those columns upon upgrading from version 0 to version 1.
     */
    private static final int[] META_DATA_COL_TYPES_VERSION_1 =
    new int[] {
        0,      // metadata_item_etag
        1,      // metadata_item_remote_dirty
        0,      // metadata_thumbnail_remote_url
        0,      // metadata_thumbnail_etag
        1,      // metadata_thumbnail_remote_dirty
        0,      // metadata_preview_remote_url
        0,      // metadata_preview_etag
        1,      // metadata_preview_remote_dirty
    };

    /**
     * Columns introduced with version 2 of the meta-data schema. We need to add 
     * those columns upon upgrading from version 1 to version 2.
     */
    private static final int[] META_DATA_COL_TYPES_VERSION_2 =
    new int[] {
        1       // parent_folder_id
    };

    /**
     * Columns constraints
     */
    protected static final int[] META_DATA_COL_CONSTRAINTS =
    new int[] {
        0,          // metadata_id
        0,          // metadata_name
        0,          // metadata_thumbnail
        0,          // metadata_preview
        0,          // metadata_item_path
        1,          // metadata_order_date
        0,          // metadata_last_modified_date
        0,          // metadata_synchronized
        0,          // metadata_deleted
        0,          // metadata_dirty
        0,          // metadata_dirty_content
        0,          // metadata_size
        0,          // metadata_guid
        0,          // metadata_mime
        0,          // metadata_item_remote_url
        0,          // metadata_upload_content_status
        0,          // metadata_ignore_preview
        0,          // metadata_remote_crc
        0,          // metadata_upload_permanent_errors
        0,          // metadata_black_listed
        0,          // metadata_sync_status
        0           // metadata_exported
    };

    /**
     * Columns constraints introduced with version 1 of the meta-data schema. We need to add 
     * those columns upon upgrading from version 0 to version 1.
     */
    private static final int[] META_DATA_COL_CONSTRAINTS_VERSION_1 =
    new int[] {
        0,          // metadata_item_etag
        0,          // metadata_item_remote_dirty
        0,          // metadata_thumbnail_remote_url
        0,          // metadata_thumbnail_etag
        0,          // metadata_thumbnail_remote_dirty
        0,          // metadata_preview_remote_url
        0,          // metadata_preview_etag
        0,          // metadata_preview_remote_dirty
    };

    /**
     * Columns introduced with version 2 of the meta-data schema. We need to add 
     * those columns upon upgrading from version 1 to version 2.
     */
    private static final int[] META_DATA_COL_CONSTRAINTS_VERSION_2 =
    new int[] {
        0           // metadata_parent_folder_id
    };

    /**
     * Both tables share the same schema; the excluded table holds rows kept apart from the main
     * one.
     */
    private SQLTable metadataTable;
    private SQLTable excludedMetadataTable;

    public MediaMetadataVersion2(String tag) {
        createTables(tag);
    }

    /**
     * Table names derive from the tag, for example "music" gives "music_metadata" and
     * "music_excluded_metadata".
     */
    protected void createTables(String tag) {
        metadataTable = (SQLTable)PlatformFactory.createTable(tag + "_metadata",
                              getColNames(),
                              getColTypes(),
                              getColConstraints(),
                              0,
                              true);
        excludedMetadataTable = (SQLTable)PlatformFactory.createTable(tag + "_excluded_metadata",
                                      getColNames(),
                                      getColTypes(),
                                      getColConstraints(),
                                      0,
                                      true);
    }

    /**
     * The order is base, extra, v1, v2, and getColTypes and getColConstraints must use the same
     * order so each index names the same column in all three arrays.
     */
    protected String[] getColNames() {
        return this.join(META_DATA_COL_NAMES, getExtraColNames(), META_DATA_COL_NAMES_VERSION_1, META_DATA_COL_NAMES_VERSION_2);
    }

    protected int[] getColTypes() {
        return this.join(META_DATA_COL_TYPES, getExtraColTypes(), META_DATA_COL_TYPES_VERSION_1, META_DATA_COL_TYPES_VERSION_2);
    }

    protected int[] getColConstraints() {
        return this.join(META_DATA_COL_CONSTRAINTS, getExtraColConstraints(), META_DATA_COL_CONSTRAINTS_VERSION_1, META_DATA_COL_CONSTRAINTS_VERSION_2);
    }

    /**
     * Get extra column names (specific to the media content type)
     */
    protected String[] getExtraColNames() {
        // Null means no extra columns; join skips null arrays.
        return null;
    }

    /**
     * Get extra column types (specific to the media content type)
     */
    protected int[] getExtraColTypes() {
        return null;
    }

    /**
     * Get column constraints for extra columns (specific to the media content type)
     */
    protected int[] getExtraColConstraints() {
        return null;
    }
    
    public SQLTable getMetadataTable() {
        return metadataTable;
    }

    public SQLTable getExcludedMetadataTable() {
        return excludedMetadataTable;
    }

    // -----------------------------------------------------------------------------------------

    /**
     * @param arrays
     * @return the string array that is the concatenation of all those arrays, removing null
     * arrays if present.
     */
    private String[] join(String[] ... arrays) {
        int size = 0;
        for (String[] a : arrays) {
            if (a != null) {
                size += a.length;
            }
        }

        List<String> list = new ArrayList<String>(size);
        for (String[] a : arrays) {
            if (a != null) {
                list.addAll(Arrays.asList(a));
            }
        }

        return list.toArray(new String[size]);
    }

    /**
     * @param arrays
     * @return the int array that is the concatenation of all those arrays, removing null
     * arrays if present.
     */
    private int[] join(int[] ... arrays) {
        int size = 0;
        for (int[] a : arrays) {
            if (a != null) {
                size += a.length;
            }
        }

        int[] r = new int[size];
        int k = 0;
        for (int[] a : arrays) {
            if (a != null) {
                for (int s : a) {
                    r[k++] = s;
                }
            }
        }

        return r;
    }

    // ---------------------------------------- Upgrade code -----------------------------------------------------

    /**
     * Is this class able to handle the ugrade from the given metadata version?
     */
    public static boolean handlesUpgradeFromMetadataVersion(String metadataVersion) {
        // Null is treated as version 0. Version 2 is excluded even though upgradeMetadata accepts
        // it and does nothing.
        return     metadataVersion == null 
                || MEDIA_METADATA_VERSION_0.equals(metadataVersion)
                || MEDIA_METADATA_VERSION_1.equals(metadataVersion);
    }

    /**
     * Upgrade the metadata table and relevant data from the given metadata version to the current
     * version
     * @param fromVersion
     */
    public void upgradeMetadata(String fromVersion) {

        // by calling this method we expect migration to be performed from fromVersion to current version
        if (MEDIA_METADATA_VERSION_2.equals(fromVersion)) {
            if (Log.isLoggable(Log.DEBUG)) {
                Log.debug(TAG_LOG, "No need to upgrade metadata schema");
            }
            return;
        }

        // Tracks the version reached so far, so the second step also runs after the first.
        String migrationVersion = fromVersion;

        if (fromVersion == null || MEDIA_METADATA_VERSION_0.equals(fromVersion)) {
            if (Log.isLoggable(Log.DEBUG)) {
                Log.debug(TAG_LOG, "Migrating metadata from version "+fromVersion+" to version 1");
            }
            migrateMetadataFromVersion0ToVersion1();
            migrationVersion = MEDIA_METADATA_VERSION_1;
        }

        if (MEDIA_METADATA_VERSION_1.equals(migrationVersion)) {
            if (Log.isLoggable(Log.DEBUG)) {
                Log.debug(TAG_LOG, "Migrating metadata from version "+migrationVersion+" to version 2");
            }
            migrateMetadataFromVersion1ToVersion2();
        }
    }

    // -------------------------------------- Migrate meta-data schema and data ------------------------------------

    /**
     * Migrate the meta-data schema and data from version 0 to version 1
     */
    private void migrateMetadataFromVersion0ToVersion1() {
        // Both the main and excluded tables must be migrated, or their schemas would differ.
        migrateMetadataFromVersion0ToVersion1(getMetadataTable());
        migrateMetadataFromVersion0ToVersion1(getExcludedMetadataTable());
    }
    
    /**
     * Migrate the meta-data schema and data from version 1 to version 2
     */
    private void migrateMetadataFromVersion1ToVersion2() {
        migrateMetadataFromVersion1ToVersion2(getMetadataTable());
        migrateMetadataFromVersion1ToVersion2(getExcludedMetadataTable());
    }
    
    /**
     * Migrate the meta-data schema and data from version 0 to version 1
     *
     * Schema migration
     * - add extra columns to the meta-data schema
     *
     * Migrate data
     * - check the URI for thumbnail, preview and item
     * - if a path is detected, keep it as is
     * - if a remote URI is detected, set the corresponding cached path as undefined (empty)
     *   and keep the remote URI
     * - do not reset anything else (so that migrated item will be considered up to date)
     *
     * Note: item_etag, thumbnail_etag and preview_etag cannot be migrated (value are lost)
     * 
     * @param table Table to migrate
     */
    private void migrateMetadataFromVersion0ToVersion1(SQLTable table) {
        if (Log.isLoggable(Log.TRACE)) {
            Log.trace(TAG_LOG, 
                    "migrateMetadataFromVersion0ToVersion1: " + table.getName());
        }

        // Version 0 metadata was missing the following columns:
        // - METADATA_ITEM_ETAG
        // - METADATA_ITEM_REMOTE_DIRTY
        // - METADATA_THUMBNAIL_REMOTE_URL
        // - METADATA_THUMBNAIL_ETAG
        // - METADATA_THUMBNAIL_REMOTE_DIRTY
        // - METADATA_PREVIEW_REMOTE_URL
        // - METADATA_PREVIEW_ETAG
        // - METADATA_PREVIEW_REMOTE_DIRTY

        // Schema migration
        try {
            // Open declared transactional
            // when opening a table transaction are inhibited
            table.open();

            // All column additions share one transaction. Each addColumn catches its own error,
            // though, so a failed column does not roll back the others.
            table.beginTransaction();

            addColumn(table, METADATA_ITEM_ETAG           , "text"   );
            addColumn(table, METADATA_ITEM_REMOTE_DIRTY   , "integer");
            addColumn(table, METADATA_THUMBNAIL_REMOTE_URL, "text"   );
            addColumn(table, METADATA_THUMBNAIL_ETAG      , "text"   );
            addColumn(table, METADATA_THUMBNAIL_REMOTE_DIRTY, "integer");
            addColumn(table, METADATA_PREVIEW_REMOTE_URL  , "text"   );
            addColumn(table, METADATA_PREVIEW_ETAG        , "text"   );
            addColumn(table, METADATA_PREVIEW_REMOTE_DIRTY, "integer");

            table.setTransactionSuccessful();

        } catch (Exception e) {
            if (Log.isLoggable(Log.ERROR)) {
                Log.error(TAG_LOG,
                          "Cannot migrate metadata schema for table " + table.getName(),
                          e);
            }
        } finally {
            try {
                table.endTransaction();
                table.close();
            } catch (Exception e) {}
        }

        // Data migration
        migrateDataFromVersion0ToVersion1(table);
    }

    /**
     * Errors are logged and swallowed, so re-adding an existing column does not abort the
     * migration.
     */
    private void addColumn(SQLTable table, String colName, String sqliteTypeName) {
        try {
            table.addColumn(colName, sqliteTypeName);
        } catch (Exception e) {
            Log.error(TAG_LOG, "Failed to add column: " + colName, e);
        }
    }

    private void addColumn(SQLTable table, String colName, String sqliteTypeName, String defaultValue) {
        try {
            table.addColumn(colName, sqliteTypeName, defaultValue);
        } catch (Exception e) {
            Log.error(TAG_LOG, "Failed to add column: " + colName, e);
        }
    }

    /**
     * Migrate metadata data for migration from version 0 to version 1.
     *
     * Possible cases:
     * [path]    [path]/[remote-url]
     * [remote-url]    [path]/[remote-url]
     * [remote-url]    [remote-url]
     * where
     * [path] = 
     *   [dir]/[file] for a local file
     *   file:///... for a URL with file: protocol
     * [remote-url] =
     *   http://...
     *   https://...
     */

    private void migrateDataFromVersion0ToVersion1(Table table) {
        if (Log.isLoggable(Log.TRACE)) {
            Log.trace(TAG_LOG,
                    "migrateDataFromVersion0ToVersion1: " + table.getName());
        }

        Vector<Table.BulkOperation> bulkOperations = new Vector<Table.BulkOperation>();
        QueryResult result = null;
        try {
            // The column indexes below include v1 columns, so this must run after the schema step
            // has added them.
            table.open();

            // Get the full table
            result = table.query();

            // Get the relevant columns
            int iItemPath = table.getColIndexOrThrow(METADATA_ITEM_PATH);
            int iThumbPath = table.getColIndexOrThrow(METADATA_THUMBNAIL_PATH);
            int iPreviewPath = table.getColIndexOrThrow(METADATA_PREVIEW_PATH);
            int iThumbRemoteURI = table.getColIndexOrThrow(METADATA_THUMBNAIL_REMOTE_URL);
            int iPreviewRemoteURI = table.getColIndexOrThrow(METADATA_PREVIEW_REMOTE_URL);
            int iItemRemoteURI = table.getColIndexOrThrow(METADATA_ITEM_REMOTE_URL);

            while (result.hasMoreElements()) {

                Tuple tuple = result.nextElement();
                // A fresh row with the same key holds only the changed fields.
                Tuple newTuple = table.createNewRow(tuple.getKey());
                boolean processed = false;

                String itemPath = tuple.getStringFieldOrNullIfUndefined(iItemPath);
                String thumbPath = tuple.getStringFieldOrNullIfUndefined(iThumbPath);
                String previewPath = tuple.getStringFieldOrNullIfUndefined(iPreviewPath);

                // Item check
                if (MediaMetadataUtils.isRemoteURI(itemPath)) {
                    // The main item path is remote
                    // Set the itemPath as undefined so it will be refreshed from remote URI.
                    // Note: meta-data will be updated later
                    processed = true;
                    // The item path is cleared and the remote URI is kept in the item remote URL column.
                    newTuple.setField(iItemPath, "");
                    newTuple.setField(iItemRemoteURI, itemPath);
                }

                // Thumbnail check
                if (MediaMetadataUtils.isRemoteURI(thumbPath)) {
                    // The thumbnail path is remote
                    // Set the thumbnailPath as undefined so it will be refreshed from remote URI.
                    // Note: meta-data will be updated later
                    processed = true;
                    newTuple.setField(iThumbPath, "");
                    newTuple.setField(iThumbRemoteURI, thumbPath);
                }

                // Preview check
                if (MediaMetadataUtils.isRemoteURI(previewPath)) {
                    // The preview path is remote
                    // Set the previewPath as undefined so it will be refreshed from remote URI.
                    // Note: meta-data will be updated later
                    processed = true;
                    newTuple.setField(iPreviewPath, "");
                    newTuple.setField(iPreviewRemoteURI, previewPath);
                }

                // Refresh table
                if (processed) {
                    // Operation code 1 with a keyed row; every changed row is collected and
                    // committed at once after the loop.
                    bulkOperations.addElement( table.new BulkOperation(1, newTuple));
                }
            }

            // Commit changes
            if (bulkOperations.size() > 0) {
                try {
                    table.bulkOperations(bulkOperations);
                } catch (Exception e) {
                    if (Log.isLoggable(Log.ERROR)) {
                        Log.error(TAG_LOG,
                                  "Cannot migrate data for table " + table.getName(),
                                  e);
                    }
                }
            }

        } catch (Exception e) {
            if (Log.isLoggable(Log.ERROR)) {
                Log.error(TAG_LOG,
                          "Cannot migrate data for for table " + table.getName(),
                          e);
            }
        } finally {
            try {
                table.close();
            } catch (Exception e) {}
            // Table is closed before the result; result is null-checked since the query may not
            // have run.
            if (result != null) {
                try {
                    result.close();
                } catch (Exception e) {}
            }
        }
    }
    
    /**
     * Migrate the meta-data schema and data from version 1 to version 2
     *
     * Schema migration
     * - add new parent_folder_id column to the meta-data schema
     * 
     * @param table Table to migrate
     */
    private void migrateMetadataFromVersion1ToVersion2(SQLTable table) {
        if (Log.isLoggable(Log.TRACE)) {
            Log.trace(TAG_LOG, 
                    "migrateMetadataFromVersion1ToVersion2: " + table.getName());
        }

        // Version 1 metadata was missing the follwing column:
        // - parent_folder_id

        // Schema migration
        try {
            // Open declared transactional
            // when opening a table transaction are inhibited
            table.open();

            // The default -1 is applied to existing rows when the column is added.
            table.beginTransaction();
            // We use the value -1 in case of a media not attached to any folder, since 0 is a valide parent folder id
            addColumn(table, METADATA_PARENT_FOLDER_ID    , "integer", String.valueOf(-1L) );
            
            table.setTransactionSuccessful();

        } catch (Exception e) {
            if (Log.isLoggable(Log.ERROR)) {
                Log.error(TAG_LOG,
                          "Cannot migrate metadata schema for table " + table.getName(),
                          e);
            }
        } finally {
            try {
                table.endTransaction();
                table.close();
            } catch (Exception e) {}
        }
    }
}
