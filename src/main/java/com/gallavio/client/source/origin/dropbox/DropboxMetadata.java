/*
 * Keeps a per-plugin SQL table that links each metadata item id to the Dropbox path and link it
 * came from. Rows are filled from a JSON origin, looked up by metadata item id, and searched by
 * path substring to collect matching ids. Each query method opens the table, reads it, then closes
 * the table and the result in finally blocks. IO errors are swallowed there, so callers get false
 * or a possibly empty list instead of an exception.
 */
package com.gallavio.client.source.origin.dropbox;

import com.gallavio.client.source.SourcePlugin;
import com.gallavio.client.source.metadata.MediaMetadataUtils;
import com.gallavio.client.source.origin.OriginMetadata;
import com.gallavio.platform.PlatformFactory;
import com.gallavio.sapisync.source.MediaJSONObject;
import com.gallavio.storage.QueryFilter;
import com.gallavio.storage.QueryResult;
import com.gallavio.storage.SQLTable;
import com.gallavio.storage.Tuple;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class DropboxMetadata implements OriginMetadata {
    
    /**
     * These column names double as the info key used by the item info factories for the path
     * entry.
     */
    public static final String DROPBOX_PATH = "dropbox_path";
    public static final String DROPBOX_LINK = "dropbox_link";

    private static final String[] METADATA_COL_NAMES = new String[] {
        "_id",
        "metadata_item_id",
        DROPBOX_PATH,
        DROPBOX_LINK
    };

    /**
     * These type codes pair index for index with METADATA_COL_NAMES, so both arrays must keep the
     * same length and order.
     */
    private static final int[] METADATA_COL_TYPES = new int[] {
        1,
        1, // metadata item id
        0, // str: external path
        0, // str: external link
    };

    private SQLTable table;

    /**
     * The plugin's tag becomes the table name prefix, which gives each plugin its own table.
     */
    public DropboxMetadata(SourcePlugin mediaPlugin) {
        this(mediaPlugin.getTag());
    }

    public DropboxMetadata (String tabNamePrefix) {
        // The table name is the prefix plus "_dropbox_metadata"; for example, prefix "photos"
        // gives "photos_dropbox_metadata".
        table = (SQLTable) PlatformFactory.createTable(tabNamePrefix + "_dropbox_metadata", METADATA_COL_NAMES, METADATA_COL_TYPES, 0, true);
    }

    @Override
    public SQLTable getTable() {
        return table;
    }

    @Override
    public void fillTupleWithJSONOrigin(Tuple toFill, MediaJSONObject.JSONOrigin origin, Long itemMetadataId ) {

        // A null origin leaves the tuple untouched, including its metadata_item_id column.
        if(origin != null) {
            toFill.setField(toFill.getColIndexOrThrow("metadata_item_id"), itemMetadataId);
            toFill.setField(toFill.getColIndexOrThrow(DROPBOX_LINK), origin.getLink());
            toFill.setField(toFill.getColIndexOrThrow(DROPBOX_PATH), origin.getPath());
        }
    }

    @Override
    public Tuple getItemWithMetadataId(Long metadataId) {
        // The match is on metadata_item_id, not on the _id key column.
        return MediaMetadataUtils.findItemWithValue("metadata_item_id", metadataId, getTable());
    }

    /**
     * Returns true when an unfiltered query yields at least one row. A null table, or an
     * IOException during open or query, yields false.
     */
    public boolean doesTableHaveResources() {
        if(table == null) {
            return false;
        }

        QueryResult result = null;
        boolean hasItems = false;
        try {
            table.open();
            QueryFilter filter = table.createQueryFilter();

            result = table.query(filter);
            hasItems = result.hasMoreElements();

        } catch (IOException ioe) {
            // Nothing to do
        } finally {
            try {
                table.close();
            } catch (IOException e) {
                //ignore
            }

            // If open or query failed, result is still null, and the catch-all here ignores the
            // failure of this close.
            try {
                result.close();
            } catch (Exception e) {
                //ignore
            }
        }

        return hasItems;
    }

    /**
     * Collects the metadata item ids of rows whose Dropbox path contains the given text. The list
     * is empty when the table is missing or has no rows. If the query fails partway, the ids read
     * before the failure are kept.
     */
    public List<Long> getMetadataIdsFromList(String folderItemToFind) {
        List<Long> metadataIds = new ArrayList<Long>();

        //No items to return if no table exists
        if(table == null) {
            return metadataIds;
        }

        //Exit early if no rows exists
        if(!doesTableHaveResources()) {
            // doesTableHaveResources opens and closes the table itself, so it is done before the
            // table is reopened below.
            return metadataIds;
        }

        // Wraps the text for a substring match; for example, "Camera" becomes "%Camera%". Any % or
        // _ in the argument acts as a wildcard unless it is escaped with a backslash, the escape
        // character declared in the query.
        String filterString = "%" + folderItemToFind + "%";

        QueryResult result = null;
        try {
            table.open();
            // Only metadata_item_id is selected, filtered by a bound LIKE parameter on the path
            // column.
            result = table.query(new String[] {"metadata_item_id"}, null, DROPBOX_PATH + " LIKE ? ESCAPE '\\' ", new String [] {filterString}, null, null, null, null, null, true);

            while(result.hasMoreElements()) {
                Tuple row = (Tuple)result.nextElement();
                // Each matching row adds its id, so rows that share an id add it more than once.
                metadataIds.add(row.getLongField(row.getColIndexOrThrow("metadata_item_id")));
            }
        } catch (IOException ioe) {
            // Nothing to do
        } finally {
            try {
                table.close();
            } catch (IOException e) {
                //ignore
            }
            try {
                result.close();
            } catch (Exception e) {
                //Ignore
            }
        }

        return metadataIds;
    }
}
