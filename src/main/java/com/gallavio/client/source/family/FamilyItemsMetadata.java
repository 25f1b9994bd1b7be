/*
 * Keeps the metadata rows of family-area media items in one SQLTable held in a static field, so
 * every instance reads and writes the same table. The first constructor call builds that table
 * from the column names and types below and adds a guid index. Later instances reuse the table
 * unless setMetadataTable swaps it. Lookups go through MediaMetadataUtils, while add, update,
 * delete and reset each open the table, do their work, close it, and only log failures. The two
 * add-column methods are schema upgrades: they run inside a transaction and rethrow errors to the
 * caller.
 */
package com.gallavio.client.source.family;

import com.gallavio.client.source.metadata.MediaMetadataUtils;
import com.gallavio.platform.PlatformFactory;
import com.gallavio.storage.SQLTable;
import com.gallavio.storage.Table;
import com.gallavio.storage.Tuple;
import com.gallavio.util.Log;

import java.io.IOException;

/**
 * This class is used to store and handle items metadata inside family storage area
 *
 */
public class FamilyItemsMetadata {

    private static final String TAG_LOG = "FamilyItemsMetadata";

    public static final String METADATA_ID                = "_id";
    public static final String METADATA_POSTING_DATE      = "posting_date";

    /**
     * Column names in storage order. Entry i here pairs with entry i in METADATA_COL_TYPES.
     * Methods below and MediaMetadataUtils find columns by these names through getColIndexOrThrow,
     * so renaming one breaks those lookups.
     */
    private static final String[] METADATA_COL_NAMES = new String[] {
        METADATA_ID,                  // 0
        "parent_folder_id",           // 1
        "name",                       // 2
        "item_path",                  // 3
        "item_remote_url",            // 4
        "item_etag",                  // 5
        "item_remote_dirty",          // 6
        "thumbnail_path",             // 7
        "thumbnail_remote_url",       // 8
        "thumbnail_etag",             // 9
        "thumbnail_remote_dirty",     // 10
        "preview_path",               // 11
        "preview_remote_url",         // 12
        "preview_etag",               // 13
        "preview_remote_dirty",       // 14
        "creation_date",              // 15
        "modification_date",          // 16
        "last_modified",              // 17
        "remote_last_update",         // 18
        "synchronized",               // 19
        "deleted",                    // 20
        "dirty",                      // 21
        "dirty_content",              // 22
        "size",                       // 23
        "guid",                       // 24
        "mime",                       // 25
        "upload_content_status",      // 26
        "ignore_preview",             // 27
        "upload_permanent_errors",    // 28
        "sync_status",                // 29
        "exported",                   // 30
        "exif_width",                 // 31
        "exif_height",                // 32
        "exif_device_model",          // 33
        "exif_device_maker",          // 34
        "duration",                   // 35
        "media_type",                 // 36
        "owner",                      // 37
        METADATA_POSTING_DATE,        // 38
        "exif_orientation",           // 39
        "origin",                     // 40
        "native_folder_name",         // 41
        "uploaded",                   // 42
        "client_properties"           // 43
    };

    /**
     * Type codes, one for each entry of METADATA_COL_NAMES and in the same order. Both arrays have
     * 44 entries and must be edited together.
     */
    private static final int[] METADATA_COL_TYPES = new int[] {
                                            1, //  0 id
                                            1, //  1 parent_folder_id
                                            0, //  2 name
                                            0, //  3 item_path
                                            0, //  4 item_remote_url
                                            0, //  5 item_etag
                                            1, //  6 item_remote_dirty
                                            0, //  7 thumbnail_path
                                            0, //  8 thumbnail_remote_url
                                            0, //  9 thumbnail_etag
                                            1, // 10 thumbnail_remote_dirty
                                            0, // 11 preview_path
                                            0, // 12 preview_remote_url
                                            0, // 13 preview_etag
                                            1, // 14 preview_remote_dirty
                                            1, // 15 creation_date
                                            1, // 16 modification_date
                                            1, // 17 last_modified
                                            1, // 18 remote_last_update
                                            1, // 19 synchronized
                                            1, // 20 deleted
                                            1, // 21 dirty
                                            1, // 22 dirty_content
                                            1, // 23 size
                                            0, // 24 guid
                                            0, // 25 mime
                                            1, // 26 upload_content_status
                                            1, // 27 ignore_preview
                                            1, // 28 upload_permanent_errors
                                            1, // 29 sync_status
                                            0, // 30 exported
                                            1, // 31 exif_width
                                            1, // 32 exif_height
                                            0, // 33 exif_device_model
                                            0, // 34 exif_device_maker
                                            1, // 35 duration
                                            0, // 36 media_type
                                            0, // 37 owner
                                            1, // 38 posting_date
                                            0, // 39 exif_orientation
                                            0, // 40 origin
                                            0, // 41 native_folder_name
                                            1, // 42 uploaded
                                            0 // 43 client_properties
    };

    /**
     * Shared by all instances and by the static setter; it stays null until the first constructor
     * call creates it.
     */
    protected static SQLTable table;

    public FamilyItemsMetadata() {
        // Every construction goes through the lazy check, so only the first one actually creates
        // the table.
        getInstance();
    }

    private synchronized void getInstance() {
        // Creation and indexing happen only while the field is null. If setMetadataTable has
        // already installed a table, no new one is built and createIndexes is not run.
        if (table == null) {
            table = (SQLTable)PlatformFactory.
                createTable("family_metadata", METADATA_COL_NAMES,
                    METADATA_COL_TYPES, 0, true);
            // Runs right after creation so that lookups by guid, as in getItemWithGuid, have an
            // index on that column.
            createIndexes();
        }
    }

    /**
     * Opens and closes the table itself. IF NOT EXISTS lets it run harmlessly on a table that
     * already has the index. Any failure is only logged, and the table is left usable without the
     * index.
     */
    protected void createIndexes() {
        try {
            table.open();
            try {
                table.execSQL("CREATE INDEX IF NOT EXISTS " + table.getName() + "_guid_index" + " ON " +
                        table.getName() + "(guid);");
            } finally {
                // Close runs even when execSQL throws, before the outer catch logs the error.
                table.close();
            }
        } catch (Exception e) {
            Log.error(TAG_LOG, "Failed to create guid index on table: " + table.getName());
        }
    }

    /**
    * Get an item from DB
    */
   public Tuple getItem(Long id) {
       return MediaMetadataUtils.retrieveItemTuple(id, table);
   }

   /**
    * Get an item from DB given its guid
    */
   public Tuple getItemWithGuid(String guid) {
       return MediaMetadataUtils.findItemWithValue("guid", guid, table);
   }

   /**
    * Get an item from DB given its name
    */
   public Tuple getItemWithName(String name) {
       return MediaMetadataUtils.findItemWithValue("name", name, table);
   }

   /**
    * Get the the item owner
    **/
   public String getOwner(Long id) {
       Tuple item = MediaMetadataUtils.retrieveItemTuple(id, table);
       // Returns null both when no row has this id and when the row's owner field is undefined.
       if (item != null) {
           int    ownerIndex = item.getColIndexOrThrow("owner");
           return item.getStringFieldOrNullIfUndefined(ownerIndex);
       }
       return null;
    }

    /**
     * Get the media type of a media item
     */
    public static String getItemMediaType(Long id, Table table) {
        // The id must exist in the given table, because the tuple is used without a null check. It
        // reads the table passed in, not the shared field, so it works on any table that has a
        // media_type column.
        Tuple mediaTuple = MediaMetadataUtils.retrieveItemTuple(id, table);
        int mediaTypeIndex = mediaTuple.getColIndexOrThrow("media_type");
        return mediaTuple.getStringFieldOrNullIfUndefined(mediaTypeIndex);
    }

    /**
     * Get the item posting date
     */
    public static Long getItemPostingDate(Long id, Table table) {
        Tuple mediaTuple = MediaMetadataUtils.retrieveItemTuple(id, table);
        // Same precondition as getItemMediaType; returns null when posting_date is undefined on
        // the row.
        int postingDateIndex = mediaTuple.getColIndexOrThrow("posting_date");
        return mediaTuple.getLongFieldOrNullIfUndefined(postingDateIndex);
    }

    /**
     * Check if the item is owned by a given user
     */
    public boolean isOwnedBy(Long id, String userId) {
        String owner = getOwner(id);
        // A null owner never matches. With owner u1, a userId of u1 gives true, while a null
        // userId gives false because equals(null) is false.
        if(owner != null && owner.equals(userId)) {
            return true;
        }
        return false;
    }

    /**
     * Check if an item exists in the db
     */
    public boolean exists(Long id) {
        Tuple t = MediaMetadataUtils.retrieveItemTuple(id, table);
        if (t != null) {
            return true;
        }
        return false;
    }

    /**
     * Add an single item tuple to the Family table.
     * This methods opens and closes the db.
     */
    public void addItem(Tuple item) {
        // Failures are logged and swallowed, so callers cannot tell whether the insert happened;
        // errors on close are ignored as well.
        try {
            table.open();
            table.insert(item);
        } catch (Exception e) {
            Log.error(TAG_LOG, "Failed to add item to family table", e);
        } finally {
            try {
                table.close();
            } catch (Exception ex) {}
        }
    }

    /**
     * Update the family item tuple.
     * This method opens and closes the db.
     */
    public void updateItem(Tuple item) {
        // Defaults the dirty flag to true; the flag is passed straight to table.update.
        updateItem(item, true);
    }

    /**
     * Update the family item tuple.
     * This method opens and closes the db.
     */
    public void updateItem(Tuple item, boolean isDirty) {
        try {
            table.open();
            table.update(item, isDirty);
        } catch (Exception e) {
            Log.error(TAG_LOG, "Failed to update item to family table", e);
        } finally {
            try {
                table.close();
            } catch (Exception ex) {}
        }
    }

    /**
     * Delete the family item.
     * This method opens and closes the db.
     */
    public void deleteItem(Long itemId) {
        try {
            table.open();
            table.delete(itemId);
        } catch (Exception e) {
            Log.error(TAG_LOG, "Failed to update item to family table", e);
        } finally {
            try {
                table.close();
            } catch (Exception ex) {}
        }
    }

    /**
     * Creates an empty Tuple, which is not added to the database.
     */
    public Tuple createEmptyTuple() {
        // The row is created by the shared table, so it carries that table's columns; it is stored
        // only once passed to addItem.
        return table.createNewRow();
    }

    /**
     * Reset all family table items
     */
    public void reset() {
        try {
            table.open();
            // Empties the whole shared table, which every instance of this class sees.
            table.reset();
        } catch (Exception e) {
            Log.error(TAG_LOG, "Failed to reset family table", e);
        } finally {
            try {
                table.close();
            } catch (Exception ex) {}
        }
    }

    public SQLTable getMetadataTable() {
        return table;
    }

    public static void setMetadataTable(SQLTable metadataTable) {
        // Replaces the table for all instances. The constructor builds a table only while the
        // field is null, so calling this before the first construction also stops the default
        // table and its guid index from being created.
        FamilyItemsMetadata.table = metadataTable;
    }

    public void addUploadedColumn() throws Exception{
        SQLTable table = FamilyItemsMetadata.table;
        table.open();
        // Checking first makes this upgrade repeatable: a second call only logs and changes
        // nothing. Existing and new rows get the default 0.
        if (!table.columnExists("uploaded")) {
            table.beginTransaction();
            try {
                // Add a new column uploaded
                table.addColumn("uploaded", "long", "0");

                // Reached only if addColumn succeeded. On an exception, the transaction is ended
                // without ever being marked successful.
                table.setTransactionSuccessful();
            } catch (Exception e) {
                Log.error(TAG_LOG, ()->"Error adding 'uploaded' column to database.", e);
                // Rethrown after logging so the upgrade caller sees the failure, unlike the add,
                // update, delete and reset methods, which only log.
                throw e;
            } finally {
                try {
                    // Errors raised while ending the transaction are ignored.
                    table.endTransaction();
                } catch (IOException e) {
                }
            }
        } else {
            Log.info(TAG_LOG,()->"not updating the table since the colum: uploaded already exists");
        }
    }

    public void addClientPropertiesColumn() throws Exception{
        SQLTable table = FamilyItemsMetadata.table;
        table.open();
        // Unlike addUploadedColumn, this does not call columnExists first, so whether
        // client_properties is already present is left to the caller.
        table.beginTransaction();
        try {
            // Add a new column client_properties
            table.addColumn("client_properties", "text");

            // Reached only when addColumn did not throw; otherwise endTransaction runs on a
            // transaction that was never marked successful.
            table.setTransactionSuccessful();
        } catch (Exception e) {
            Log.error(TAG_LOG, ()->"Error adding 'client_properties' column to database.", e);
            throw e;
        } finally {
            try {
                table.endTransaction();
            } catch (IOException e) {
            }
        }
    }
}
