package com.gallavio.client.source.metadata;

import com.gallavio.client.source.FolderChildren;
import com.gallavio.client.source.SourcePlugin;
import com.gallavio.platform.PlatformFactory;
import com.gallavio.storage.QueryResult;
import com.gallavio.storage.SQLTable;
import com.gallavio.storage.Table;
import com.gallavio.storage.Tuple;
import com.gallavio.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MediaMetadata implements FolderChildren {

    public static final String MEDIA_METADATA_VERSION_3 = "3";
    public static final String MEDIA_METADATA_VERSION_4 = "4";
    public static final String MEDIA_METADATA_VERSION_5 = "5";
    public static final String MEDIA_METADATA_VERSION_6 = "6";
    public static final String MEDIA_METADATA_VERSION_7 = "7";
    public static final String MEDIA_METADATA_VERSION_8 = "8";
    public static final String MEDIA_METADATA_VERSION_9 = "9";
    public static final String MEDIA_METADATA_VERSION_10 = "10";
    public static final String MEDIA_METADATA_VERSION_11 = "11";
    public static final String MEDIA_METADATA_VERSION = MEDIA_METADATA_VERSION_11;

    // Column names
    public static final String METADATA_ID = "id";
    public static final String METADATA_PARENT_FOLDER_ID = "parent_folder_id";
    public static final String METADATA_NAME = "name";
    public static final String METADATA_ITEM_PATH = "item_path";
    public static final String METADATA_ITEM_REMOTE_URL = "item_remote_url";
    public static final String METADATA_ITEM_ETAG = "item_etag";
    public static final String METADATA_ITEM_REMOTE_DIRTY = "item_remote_dirty";
    public static final String METADATA_THUMBNAIL_PATH = "thumbnail_path";
    public static final String METADATA_THUMBNAIL_REMOTE_URL = "thumbnail_remote_url";
    public static final String METADATA_THUMBNAIL_ETAG = "thumbnail_etag";
    @Deprecated
    public static final String METADATA_THUMBNAIL_REMOTE_DIRTY = "thumbnail_remote_dirty";
    public static final String METADATA_PREVIEW_PATH = "preview_path";
    public static final String METADATA_PREVIEW_REMOTE_URL = "preview_remote_url";
    public static final String METADATA_PREVIEW_ETAG = "preview_etag";
    @Deprecated
    public static final String METADATA_PREVIEW_REMOTE_DIRTY = "preview_remote_dirty";
    public static final String METADATA_CREATION_DATE = "creation_date";
    public static final String METADATA_MODIFICATION_DATE = "modification_date";
    public static final String METADATA_LAST_MODIFIED_DATE = "last_modified";
    public static final String METADATA_REMOTE_LAST_UPDATE = "remote_last_update";
    public static final String METADATA_SYNCHRONIZED = "synchronized";
    public static final String METADATA_DELETED = "deleted";
    public static final String METADATA_DIRTY = "dirty";
    public static final String METADATA_DIRTY_CONTENT = "dirty_content";
    public static final String METADATA_SIZE = "size";
    public static final String METADATA_GUID = "guid";
    public static final String METADATA_MIME = "mime";
    public static final String METADATA_UPLOAD_CONTENT_STATUS = "upload_content_status";
    public static final String METADATA_IGNORE_PREVIEW = "ignore_preview";
    public static final String METADATA_UPLOAD_PERMANENT_ERRORS = "upload_permanent_errors";
    public static final String METADATA_SYNC_STATUS = "sync_status";
    public static final String METADATA_EXPORTED = "exported";
    public static final String METADATA_ORIGIN = "origin";
    public static final String METADATA_MEDIA_TYPE = "media_type";
    public static final String METADATA_FAVORITE = "favorite";
    public static final String METADATA_OWNER = "owner";
    public static final String METADATA_NATIVE_FOLDER_NAME = "native_folder_name";
    public static final String METADATA_UPLOADED_DATE = "uploaded";
    public static final String METADATA_CLIENT_PROPERTIES = "client_properties";

    private static final String TAG_LOG = "MediaMetadata";
    public static final String FILE_PROTOCOL     = "file://";
    public static final String PROVIDER_PROTOCOL = "provider://";

    // Item upload statuses
    public static final long ITEM_NOT_UPLOADED              = 0;
    public static final long ITEM_PARTIALLY_UPLOADED        = 1;
    public static final long ITEM_COMPLETELY_UPLOADED       = 2;
    public static final long ITEM_UPLOAD_PENDING            = 3;
    public static final long ITEM_NOT_YET_VALIDATED         = 4;
    public static final long ITEM_ILLICIT                   = 5;
    public static final long ITEM_COPYRIGHTED               = 6;
    public static final long ITEM_INFECTED                  = 7;
    public static final long ITEM_ASYNC_UPLOAD_IN_PROGRESS  = 8;
    public static final long ITEM_ASYNC_UPLOAD_FAILED       = 9;


    /**
     * Base columns shared by every table version. The order matters: getColNames() and
     * getColTypes() join these arrays position by position, so this list and META_DATA_COL_TYPES
     * must stay parallel (31 entries each).
     */
    private final static String[] META_DATA_COL_NAMES = {
        METADATA_ID, METADATA_PARENT_FOLDER_ID, METADATA_NAME,
        METADATA_ITEM_PATH, METADATA_ITEM_REMOTE_URL, METADATA_ITEM_ETAG, METADATA_ITEM_REMOTE_DIRTY,
        METADATA_THUMBNAIL_PATH, METADATA_THUMBNAIL_REMOTE_URL, METADATA_THUMBNAIL_ETAG, METADATA_THUMBNAIL_REMOTE_DIRTY,
        METADATA_PREVIEW_PATH, METADATA_PREVIEW_REMOTE_URL, METADATA_PREVIEW_ETAG, METADATA_PREVIEW_REMOTE_DIRTY,
        METADATA_CREATION_DATE, METADATA_MODIFICATION_DATE, METADATA_LAST_MODIFIED_DATE, METADATA_REMOTE_LAST_UPDATE,
        METADATA_SYNCHRONIZED, METADATA_DELETED, METADATA_DIRTY, METADATA_DIRTY_CONTENT,
        METADATA_SIZE, METADATA_GUID, METADATA_MIME,
        METADATA_UPLOAD_CONTENT_STATUS,METADATA_IGNORE_PREVIEW, METADATA_UPLOAD_PERMANENT_ERRORS, METADATA_SYNC_STATUS,
        METADATA_EXPORTED};

    // new fields in version 4:
    private final static String[] META_DATA_COL_NAMES_4 = { METADATA_ORIGIN };

    // new fields in version 6:
    private final static String[] META_DATA_COL_NAMES_6 = { METADATA_MEDIA_TYPE };

    // new fields in version 7:
    private final static String[] META_DATA_COL_NAMES_7 = { METADATA_FAVORITE };

    //new field on version 8
    private static final String[] META_DATA_COL_NAMES_8 = { METADATA_OWNER };

    //new field in version 9
    private static final String[] META_DATA_COL_NAMES_9 = {METADATA_NATIVE_FOLDER_NAME};
    
    //new field in version 10
    private static final String[] META_DATA_COL_NAMES_10 = { METADATA_UPLOADED_DATE };

    //new field in version 11
    private static final String[] META_DATA_COL_NAMES_11 = { METADATA_CLIENT_PROPERTIES };
    
    // Column types: 0 = text, 1 = long
    private final static int[] META_DATA_COL_TYPES = {
        1, 1, 0,
        0, 0, 0, 1,
        0, 0, 0, 1,
        0, 0, 0, 1,
        1, 1, 1, 1,
        1, 1, 1, 1,
        1, 0, 0,
        1, 1, 1, 1,
        0};

    // new fields in version 4:
    private final static int[] META_DATA_COL_TYPES_4 = { 0 };
    /**
     * Types for the version 6 and version 7 columns (media_type and favorite). Each must match its
     * single-entry name array.
     */
    private final static int[] META_DATA_COL_TYPES_6 = { 0 };
    private final static int[] META_DATA_COL_TYPES_7 = { 1 } ;
    // new fields in version 8:
    private static final int[] META_DATA_COL_TYPES_8 = { 0 };
    //new field in version 9
    private final static int[] META_DATA_COL_TYPES_9 = { 0 };
    //new field in version 10
    private static final int[] META_DATA_COL_TYPES_10 = { 1 };

    //new field in version 11
    private static final int[] META_DATA_COL_TYPES_11 = { 0 };

    /**
     * The tag prefixes both table names, so each source has its own pair of tables.
     */
    protected String sourceTag;
    protected SQLTable metadataTable;
    protected SQLTable excludedMetadataTable;

    @Deprecated
    public MediaMetadata(SourcePlugin plugin) {
        this(plugin.getTag());
    }

    /**
     * Tables are built with the full current column list. Stores that already exist on an older
     * layout still need upgradeMetadata() to add the missing columns.
     */
    public MediaMetadata(String sourceTag) {
        this.sourceTag = sourceTag;
        createTables(sourceTag);
        createIndexes();
    }

    /**
     * Creates the metadata tables given the tag used to identify them. The
     * instance variables metadataTable and excludedMetadataTable are set
     *
     * @param tag the tag to be used to create the tables
     */
    protected void createTables(String tag) {

        // Both tables use the same columns and types. This lets a row be moved between them field
        // by field.
        metadataTable = 
                (SQLTable)PlatformFactory.createTable(tag + "_metadata2", getColNames(),
                                                   getColTypes(), 0, true);
        excludedMetadataTable = 
                (SQLTable)PlatformFactory.createTable(tag + "_excluded_metadata2", getColNames(),
                                                   getColTypes(), 0, true);
    }

    /**
     * The guid index serves GUID lookups. The (name,size) index serves matching an item by name
     * and size. IF NOT EXISTS makes this safe to run on every construction. A failure is only
     * logged, and the tables remain usable without the indexes.
     */
    protected void createIndexes() {
        try {
            metadataTable.open();
            try {
                metadataTable.execSQL("CREATE INDEX IF NOT EXISTS " + metadataTable.getName()
                        + "_guid_index ON " + metadataTable.getName() + "(guid);");
                metadataTable.execSQL("CREATE INDEX IF NOT EXISTS " + metadataTable.getName() + "_name_and_size_index ON "
                        + metadataTable.getName() + "(name,size);");
            } finally {
                metadataTable.close();
            }
        } catch (Exception ex) {
            Log.error(TAG_LOG, "Failed to create guid index on table: " + metadataTable.getName());
        }
    }

    /**
     * Version blocks are appended in schema order V3, V4, ... V11. This order must match
     * getColTypes(), because names and types are paired by index. V5 returns null and join() skips
     * it, giving 31+1+1+1+1+1+1+1 = 38 columns.
     */
    private final String[] getColNames() {
        return join(getColNamesV3(), getColNamesV4(), getColNamesV5(), getColNamesV6(), getColNamesV7(),
                getColNamesV8(),getColNamesv9(),getColNamesv10(),getColNamesv11());
    }

    protected String[] getColNamesV3() {
        return META_DATA_COL_NAMES;
    }

    protected String[] getColNamesV4() {
        return META_DATA_COL_NAMES_4;
    }

    /**
     * Version 5 added no columns. Null is skipped by join(). Subclasses may override this together
     * with getColTypesV5().
     */
    protected String[] getColNamesV5() {
        return null;
    }

    protected String[] getColNamesV6() {
        return META_DATA_COL_NAMES_6;
    }

    protected String[] getColNamesV7() {
        return META_DATA_COL_NAMES_7;
    }
    
    protected String[] getColNamesV8() {
        return META_DATA_COL_NAMES_8;
    }

    protected String[] getColNamesv9() {
        return META_DATA_COL_NAMES_9;
    }
    
    protected String[] getColNamesv10() {
        return META_DATA_COL_NAMES_10;
    }
    
    protected String[] getColNamesv11() {
        return META_DATA_COL_NAMES_11;
    }

    /**
     * Must call the same version methods, in the same order, as getColNames(). Any override of a
     * names method needs a matching override of its types method.
     */
    private final int[] getColTypes() {
        return join(getColTypesV3(), getColTypesV4(), getColTypesV5(), getColTypesV6(), getColTypesV7(),
                getColTypesV8(),getColTypesv9(), getColTypesv10(), getColTypesv11());
    }

    protected int[] getColTypesV3() {
        return META_DATA_COL_TYPES;
    }

    protected int[] getColTypesV4() {
        return META_DATA_COL_TYPES_4;
    }

    /**
     * Pairs with getColNamesV5(). Null means no columns for this version.
     */
    protected int[] getColTypesV5() {
        return null;
    }

    protected int[] getColTypesV6() {
        return META_DATA_COL_TYPES_6;
    }

    protected int[] getColTypesV7() {
        return META_DATA_COL_TYPES_7;
    }
    
    protected int[] getColTypesV8() {
        return META_DATA_COL_TYPES_8;
    }

    protected int[] getColTypesv9() {
        return META_DATA_COL_TYPES_9;
    }
    
    protected int[] getColTypesv10() {
        return META_DATA_COL_TYPES_10;
    }
    
    protected int[] getColTypesv11() {
        return META_DATA_COL_TYPES_11;
    }
    /**
     * Return the SQLTable object for the media metadata.
     *
     * @return the metadata table
     */
    public SQLTable getMetadataTable() {
        return metadataTable;
    }

    /**
     * Return the SQLTable object for the Excluded-files metadata.
     *
     * @return the metadata table
     */
    public SQLTable getExcludedMetadataTable() {
        return excludedMetadataTable;
    }

    /**
     * Returns The table that contains the information about the container's
     * children.
     */
    @Override
    public Table getChildrenTable() {
        return getMetadataTable();
    }

    /**
     * Returns the name of the column with GUID information.
     */
    @Override
    public String getGuidColumn() {
        return METADATA_GUID;
    }

    /**
     * Returns the name of the column with children's parent container IDs.
     */
    @Override
    public String getParentFolderIdColumn() {
        return METADATA_PARENT_FOLDER_ID;
    }

    /**
     * Returns the name of the column that has ID.
     */
    @Override
    public String getChildIdColumn() {
        return METADATA_ID;
    }

    /**
     * Joins the specified arrays into one array.
     *
     * @param arrays the list of arrays to be joined.
     * @return the joined arrays.
     */
    protected String[] join(String[] ...arrays) {

        // A first pass sums the lengths, skipping null arrays, so the list and the result array
        // are sized exactly. For inputs {a,b}, null and {c}, n is 3.
        int n = 0;
        for (String[] e : arrays) {
            if (e != null) {
                n += e.length;
            }
        }
        List<String> cols = new ArrayList<String>(n);
        for (String[] e : arrays) {
            if (e != null) {
                cols.addAll(Arrays.asList(e));
            }
        }
        // The list holds exactly n elements, so the passed array is filled in place rather than
        // reallocated.
        return cols.toArray(new String[n]);
    }

    /**
     * Joins the specified arrays into one array.
     *
     * @param arrays the list of arrays to be joined.
     * @return the joined arrays.
     */
    protected int[] join(int[]... arrays) {

        // Same null-skipping rule as the String variant. This keeps the type positions aligned
        // with the joined names.
        int n = 0;
        for (int[] e : arrays) {
            if (e != null) {
                n += e.length;
            }
        }
        // index moves across all non-null arrays, so types keep their overall position. For inputs
        // {1,1,0}, null and {0}, the result is {1,1,0,0}.
        int[] cols = new int[n];
        int index = 0;
        for (int[] e : arrays) {
            if (e != null) {
                for (int type : e) {
                    cols[index] = type;
                    index++;
                }
            }
        }
        return cols;
    }

    /**
     * Executes all the necessary migrations to upgrade the metadata from the
     * given metadata version to the latest.
     * @param fromVersion the current metadata version
     */
    public void upgradeMetadata(String fromVersion) {
        // Upgrades run as a chain. Each block rewrites fromVersion to the version it produced, so
        // one call from "3" runs every step up to 11 in order. A version matching no block leaves
        // the schema untouched.
        if (MEDIA_METADATA_VERSION.equals(fromVersion)) {
            if (Log.isLoggable(Log.DEBUG)) {
                Log.debug(TAG_LOG, "No need to upgrade metadata schema");
            }
            return;
        }

        // Versions older than 2 are first handed to the older handler. Setting fromVersion to "2"
        // afterwards lets the 2 to 3 copy below continue the chain.
        if (MediaMetadataVersion2.handlesUpgradeFromMetadataVersion(fromVersion)) {
            if (Log.isLoggable(Log.DEBUG)) {
                Log.debug(TAG_LOG, "Migrating metadata using old metadata handler");
            }
            MediaMetadataVersion2 mediaMetadataVersion2 = createMediaMetadataVersion2();
            if (mediaMetadataVersion2 != null) {
                mediaMetadataVersion2.upgradeMetadata(fromVersion);
                // Update the metadataVersion to avoid to execute also the migrations to the next version.
                fromVersion = "2";
            }
        }

        // Rows are copied from the version 2 tables into the new tables, rather than altered in
        // place.
        if ("2".equals(fromVersion)) {
            printLogIfLoggable(fromVersion, MEDIA_METADATA_VERSION_3);
            migrateMetadataFromVersion2ToVersion3();
            // Update the metadataVersion to avoid to execute also the migrations to the next version.
            fromVersion = MEDIA_METADATA_VERSION_3;
        }

        if (MEDIA_METADATA_VERSION_3.equals(fromVersion)) {
            printLogIfLoggable(fromVersion, MEDIA_METADATA_VERSION_4);
            migrateMetadataFromVersion3ToVersion4();
            // Update the metadataVersion to avoid to execute also the migrations to the next version.
            fromVersion = MEDIA_METADATA_VERSION_4;
        }

        // The 4 to 5 step does nothing here, but it still has to run so fromVersion advances to 5.
        // Subclasses may override it.
        if (MEDIA_METADATA_VERSION_4.equals(fromVersion)) {
            printLogIfLoggable(fromVersion, MEDIA_METADATA_VERSION_5);
            migrateMetadataFromVersion4ToVersion5();
            // Update the metadataVersion to avoid to execute also the migrations to the next version.
            fromVersion = MEDIA_METADATA_VERSION_5;
        }

        if (MEDIA_METADATA_VERSION_5.equals(fromVersion)) {
            printLogIfLoggable(fromVersion, MEDIA_METADATA_VERSION_6);
            migrateMetadataFromVersion5ToVersion6();
            // Update the metadataVersion to avoid to execute also the migrations to the next version.
            fromVersion = MEDIA_METADATA_VERSION_6;
        }

        if (MEDIA_METADATA_VERSION_6.equals(fromVersion)) {
            printLogIfLoggable(fromVersion, MEDIA_METADATA_VERSION_7);
            migrateMetadataFromVersion6ToVersion7();
            // Update the metadataVersion to avoid to execute also the migrations to the next version.
            fromVersion = MEDIA_METADATA_VERSION_7;
        }
        
        if (MEDIA_METADATA_VERSION_7.equals(fromVersion)) {
            printLogIfLoggable(fromVersion, MEDIA_METADATA_VERSION_8);
            migrateMetadataFromVersion7ToVersion8();
            // Update the metadataVersion to avoid to execute also the migrations to the next version.
            fromVersion = MEDIA_METADATA_VERSION_8;
        }

        if (MEDIA_METADATA_VERSION_8.equals(fromVersion)) {
            printLogIfLoggable(fromVersion, MEDIA_METADATA_VERSION_9);
            migrateMetadataFromVersion8ToVersion9();
            // Update the metadataVersion to avoid to execute also the migrations to the next version.
            fromVersion = MEDIA_METADATA_VERSION_9;
        }

        if (MEDIA_METADATA_VERSION_9.equals(fromVersion)) {
            printLogIfLoggable(fromVersion, MEDIA_METADATA_VERSION_10);
            migrateMetadataFromVersion9ToVersion10();
            // Update the metadataVersion to avoid to execute also the migrations to the next version.
            fromVersion = MEDIA_METADATA_VERSION_10;
        }
        
        // This is the last step. Any new version must add a block after this one and make this
        // block set fromVersion.
        if (MEDIA_METADATA_VERSION_10.equals(fromVersion)) {
            printLogIfLoggable(fromVersion, MEDIA_METADATA_VERSION_11);
            migrateMetadataFromVersion10ToVersion11();
        }
    }

    private void printLogIfLoggable(String oldVersion, String newVersion) {
        if (Log.isLoggable(Log.DEBUG)) {
            Log.debug(TAG_LOG, "Migrating metadata from version " + oldVersion
                    + " to version " + newVersion);
        }
    }

    /**
     * Migrates the source media metadata tables from version 2 to 3.
     */
    private void migrateMetadataFromVersion2ToVersion3() {

        // Both the main and the excluded tables are migrated. Each is copied separately and in its
        // own transaction.
        MediaMetadataVersion2 media2 = createMediaMetadataVersion2();
        if (media2 == null) {
            return;
        }
        migrateMetadataFromVersion2ToVersion3(media2.getMetadataTable(), getMetadataTable());
        migrateMetadataFromVersion2ToVersion3(media2.getExcludedMetadataTable(), getExcludedMetadataTable());
    }

    /**
     * Migrates the metadata tables from version 2 to 3.
     * @param table2 media 2 table
     * @param table3 media 3 table
     */
    private void migrateMetadataFromVersion2ToVersion3(SQLTable table2, SQLTable table3) {

        if (Log.isLoggable(Log.TRACE)) {
            Log.trace(TAG_LOG, "migrateMetadataFromVersion2ToVersion3 tablev2=" + table2.getName() + " tablev3=" + table3.getName());
        }
        QueryResult qr = null;
        try {
            // All inserts share one transaction on the target table. On any exception
            // setTransactionSuccessful() is skipped, so endTransaction() drops the partial copy.
            // The error is only logged, and the upgrade chain carries on.
            table3.open();
            table2.open();
            table3.beginTransaction();

            // The map is built after both tables are open because it needs their column indexes.
            // getColIndexOrThrow fails if a column is missing, which aborts the whole copy.
            Map<Integer, Integer> mapping = createMigrationMapFromVersion2ToVersion3(table2, table3);
            qr = table2.query();
            while (qr.hasMoreElements()) {
                Tuple oldMetadata = qr.nextElement();
                // Only mapped columns are set on the new row. The id column is not in the map, so
                // old ids are not copied.
                Tuple newMetadata = table3.createNewRow();
                migrateMetadataTupleFromVersion2ToVersion3(oldMetadata, newMetadata, mapping);
                table3.insert(newMetadata);
            }
            table3.setTransactionSuccessful();
        } catch(Exception e) {
            Log.error(TAG_LOG, "Failed to migrate metadata from version 2 to version 3", e);
        } finally {
            try {table3.endTransaction();} catch(Exception e) { Log.error(TAG_LOG, "Transaction failed", e);}
            try {qr.close();} catch(Exception e) {}
            try {table2.close();} catch(Exception e) {}
            try {table3.close();} catch(Exception e) {}
        }
    }

    /**
     * Creates a mapping integer [new_column_index] -> integer [old_column_index] that
     * maps the columns to be migrated in the new table version.
     * @param media2 version 2 media metadata table
     * @param media3 version 3 media metadata table
     * @return The needed mapping.
     */
    protected Map<Integer, Integer> createMigrationMapFromVersion2ToVersion3(SQLTable media2, SQLTable media3) {

        // Keys are column indexes in the new table and values are indexes in the old table. Most
        // columns keep their names. The date columns are the exception and are noted below.
        Map<Integer, Integer> mapping = new HashMap<Integer, Integer>();
        mapping.put(media3.getColIndexOrThrow(METADATA_PARENT_FOLDER_ID),     media2.getColIndexOrThrow(METADATA_PARENT_FOLDER_ID));
        mapping.put(media3.getColIndexOrThrow(METADATA_NAME),                 media2.getColIndexOrThrow(METADATA_NAME));
        mapping.put(media3.getColIndexOrThrow(METADATA_ITEM_PATH),            media2.getColIndexOrThrow(METADATA_ITEM_PATH));
        mapping.put(media3.getColIndexOrThrow(METADATA_ITEM_REMOTE_URL),      media2.getColIndexOrThrow(METADATA_ITEM_REMOTE_URL));
        mapping.put(media3.getColIndexOrThrow(METADATA_ITEM_ETAG),            media2.getColIndexOrThrow(METADATA_ITEM_ETAG));
        mapping.put(media3.getColIndexOrThrow(METADATA_ITEM_REMOTE_DIRTY),    media2.getColIndexOrThrow(METADATA_ITEM_REMOTE_DIRTY));
        mapping.put(media3.getColIndexOrThrow(METADATA_THUMBNAIL_PATH),       media2.getColIndexOrThrow(METADATA_THUMBNAIL_PATH));
        mapping.put(media3.getColIndexOrThrow(METADATA_THUMBNAIL_REMOTE_URL), media2.getColIndexOrThrow(METADATA_THUMBNAIL_REMOTE_URL));
        mapping.put(media3.getColIndexOrThrow(METADATA_THUMBNAIL_ETAG),       media2.getColIndexOrThrow(METADATA_THUMBNAIL_ETAG));
        mapping.put(media3.getColIndexOrThrow(METADATA_THUMBNAIL_REMOTE_DIRTY),media2.getColIndexOrThrow(METADATA_THUMBNAIL_REMOTE_DIRTY));
        mapping.put(media3.getColIndexOrThrow(METADATA_PREVIEW_PATH),         media2.getColIndexOrThrow(METADATA_PREVIEW_PATH));
        mapping.put(media3.getColIndexOrThrow(METADATA_PREVIEW_REMOTE_URL),   media2.getColIndexOrThrow(METADATA_PREVIEW_REMOTE_URL));
        mapping.put(media3.getColIndexOrThrow(METADATA_PREVIEW_ETAG),         media2.getColIndexOrThrow(METADATA_PREVIEW_ETAG));
        mapping.put(media3.getColIndexOrThrow(METADATA_PREVIEW_REMOTE_DIRTY), media2.getColIndexOrThrow(METADATA_PREVIEW_REMOTE_DIRTY));
        // The version 2 column "order_date" becomes creation_date.
        mapping.put(media3.getColIndexOrThrow(METADATA_CREATION_DATE),        media2.getColIndexOrThrow("order_date")); // Note the change of name
        // Version 2 had a single last_modified value. It seeds modification_date, last_modified
        // and remote_last_update alike.
        mapping.put(media3.getColIndexOrThrow(METADATA_MODIFICATION_DATE),    media2.getColIndexOrThrow(METADATA_LAST_MODIFIED_DATE));
        mapping.put(media3.getColIndexOrThrow(METADATA_LAST_MODIFIED_DATE),   media2.getColIndexOrThrow(METADATA_LAST_MODIFIED_DATE));
        mapping.put(media3.getColIndexOrThrow(METADATA_REMOTE_LAST_UPDATE),   media2.getColIndexOrThrow(METADATA_LAST_MODIFIED_DATE));
        mapping.put(media3.getColIndexOrThrow(METADATA_SYNCHRONIZED),         media2.getColIndexOrThrow(METADATA_SYNCHRONIZED));
        mapping.put(media3.getColIndexOrThrow(METADATA_DELETED),              media2.getColIndexOrThrow(METADATA_DELETED));
        mapping.put(media3.getColIndexOrThrow(METADATA_DIRTY),                media2.getColIndexOrThrow(METADATA_DIRTY));
        mapping.put(media3.getColIndexOrThrow(METADATA_DIRTY_CONTENT),        media2.getColIndexOrThrow(METADATA_DIRTY_CONTENT));
        mapping.put(media3.getColIndexOrThrow(METADATA_SIZE),                 media2.getColIndexOrThrow(METADATA_SIZE));
        mapping.put(media3.getColIndexOrThrow(METADATA_GUID),                 media2.getColIndexOrThrow(METADATA_GUID));
        mapping.put(media3.getColIndexOrThrow(METADATA_MIME),                 media2.getColIndexOrThrow(METADATA_MIME));
        mapping.put(media3.getColIndexOrThrow(METADATA_UPLOAD_CONTENT_STATUS),media2.getColIndexOrThrow(METADATA_UPLOAD_CONTENT_STATUS));
        mapping.put(media3.getColIndexOrThrow(METADATA_IGNORE_PREVIEW),       media2.getColIndexOrThrow(METADATA_IGNORE_PREVIEW));
        mapping.put(media3.getColIndexOrThrow(METADATA_UPLOAD_PERMANENT_ERRORS),   media2.getColIndexOrThrow(METADATA_UPLOAD_PERMANENT_ERRORS));
        mapping.put(media3.getColIndexOrThrow(METADATA_SYNC_STATUS),          media2.getColIndexOrThrow(METADATA_SYNC_STATUS));
        mapping.put(media3.getColIndexOrThrow(METADATA_EXPORTED),             media2.getColIndexOrThrow(METADATA_EXPORTED));
        return mapping;
    }

    /**
     * Migrates a metadata tuple from version 2 to version 3.
     * @param oldMetadata the old metadata tuple
     * @param newMetadata the new metadata tuple
     * @param mapping a Map integer [new_column_index] -> integer [old_column_index]
     * @throws IOException
     */
    private void migrateMetadataTupleFromVersion2ToVersion3(Tuple oldMetadata,  Tuple newMetadata,
                                                            Map<Integer, Integer> mapping) throws IOException {

        // Old fields the tuple does not define come through as null instead of throwing, so rows
        // missing optional values still migrate.
        for (Integer colIndex : mapping.keySet()) {
            newMetadata.setField(colIndex.intValue(),
                                 oldMetadata.getFieldOrNullIfUndefined(mapping.get(colIndex)));
        }
    }

    /**
     * Migrates the metadata from version 3 to version 4.
     * The columns added have default value = NULL
     */
    private void migrateMetadataFromVersion3ToVersion4() {
        // Existing rows get NULL in the new column. The same column is added to the excluded table
        // so both keep identical layouts.
        addColumnToTable(getMetadataTable(), METADATA_ORIGIN, "text");
        addColumnToTable(getExcludedMetadataTable(), METADATA_ORIGIN, "text");
    }

    protected void migrateMetadataFromVersion5ToVersion6() {
        // Subclasses supply a default so existing rows get a media type. With null, the column is
        // added without a default and old rows hold NULL.
        String defaultMediaType = getMediaTypeDefaultValue();
        if(defaultMediaType != null) {
            addColumnToTable(getMetadataTable(), METADATA_MEDIA_TYPE, "text", defaultMediaType);
            addColumnToTable(getExcludedMetadataTable(), METADATA_MEDIA_TYPE, "text", defaultMediaType);
        } else {
            addColumnToTable(getMetadataTable(), METADATA_MEDIA_TYPE, "text");
            addColumnToTable(getExcludedMetadataTable(), METADATA_MEDIA_TYPE, "text");
        }
    }       

    protected void migrateMetadataFromVersion4ToVersion5() {
        // Nothing to do here    
    }

    /**
     * Hook for subclasses. Returning a non-null value changes how the version 5 to 6 step adds the
     * column.
     */
    protected String getMediaTypeDefaultValue() {
        // null in the default implementation
        return null;
    }

    /**
     * Each step below adds one column to both tables. Its name and type must match the arrays for
     * that version, or fresh and upgraded tables will differ.
     */
    protected void migrateMetadataFromVersion6ToVersion7() {
        addColumnToTable(getMetadataTable(), METADATA_FAVORITE, "long");
        addColumnToTable(getExcludedMetadataTable(), METADATA_FAVORITE, "long");

    }   

    protected void migrateMetadataFromVersion7ToVersion8() {
        addColumnToTable(getMetadataTable(), METADATA_OWNER, "text");
        addColumnToTable(getExcludedMetadataTable(), METADATA_OWNER, "text");

    }

    protected void migrateMetadataFromVersion8ToVersion9() {
        addColumnToTable(getMetadataTable(), METADATA_NATIVE_FOLDER_NAME, "text");
        addColumnToTable(getExcludedMetadataTable(), METADATA_NATIVE_FOLDER_NAME, "text");
    }

    protected void migrateMetadataFromVersion9ToVersion10() {
        addColumnToTable(getMetadataTable(), METADATA_UPLOADED_DATE, "long");
        addColumnToTable(getExcludedMetadataTable(), METADATA_UPLOADED_DATE, "long");
    }

    protected void migrateMetadataFromVersion10ToVersion11() {
        addColumnToTable(getMetadataTable(), METADATA_CLIENT_PROPERTIES, "text");
        addColumnToTable(getExcludedMetadataTable(), METADATA_CLIENT_PROPERTIES, "text");
    }

    /**
     * Add a new column to the metadata table
     *
     * @param table the media metadata table to be updated
     * @param colName the name of the column to be added
     * @param colType the type of the data in the column
     */
    protected void addColumnToTable(SQLTable table, String colName, String colType) {
        // Overload without a default value. Existing rows get NULL.
        if (Log.isLoggable(Log.INFO)) {
            Log.info(TAG_LOG, "Adding column " + colName + " to table " + table.getName());
        }

        // A failure, for example a column that already exists, is only logged. The caller moves on
        // to the next migration step regardless.
        try {
            table.open();
            table.beginTransaction();
            table.addColumn(colName, colType);
            table.setTransactionSuccessful();
        } catch (Exception e) {
            if (Log.isLoggable(Log.ERROR)) {
                Log.error(TAG_LOG, "Cannot migrate notification schema for table " + table.getName(), e);
            }
        } finally {
            // endTransaction() without a prior success mark discards the change. close() is
            // skipped if endTransaction() throws, because both calls share one try.
            try {
                table.endTransaction();
                table.close();
            } catch (Exception exx) { }
        }
    }

    /**
     * Add a new column to the metadata table
     *
     * @param table the media metadata table to be updated
     * @param colName the name of the column to be added
     * @param colType the type of the data in the column
     * @param defaultValue the default value in case of missing field
     */
    protected void addColumnToTable(SQLTable table, String colName, String colType, String defaultValue) {
        // Same as the overload above, but existing rows receive defaultValue instead of NULL.
        if (Log.isLoggable(Log.INFO)) {
            Log.info(TAG_LOG, "Adding column " + colName + " to table " + table.getName());
        }

        try {
            table.open();
            table.beginTransaction();
            table.addColumn(colName, colType, defaultValue);
            table.setTransactionSuccessful();
        } catch (Exception e) {
            if (Log.isLoggable(Log.ERROR)) {
                Log.error(TAG_LOG, "Cannot migrate notification schema for table " + table.getName(), e);
            }
        } finally {
            try {
                table.endTransaction();
                table.close();
            } catch (Exception exx) { }
        }
    }

    /**
     * Overridable so subclasses can supply their own handler for the older layouts.
     * upgradeMetadata() tolerates a null return and then skips the old-handler step.
     */
    protected MediaMetadataVersion2 createMediaMetadataVersion2() {
        return new MediaMetadataVersion2(sourceTag);
    }
}
