/*
 * Stores and queries Facebook origin details for media items (publisher, album, link, posting
 * date, size and tagged flag) in one local table per source plugin. The constructors pick the
 * table name from the plugin tag and create the table from two parallel column arrays. Sync code
 * fills a tuple from a JSON origin with fillTupleWithJSONOrigin, and the item-info factories read
 * rows back by item id. getMetadataIdsFromList first calls doesTableHaveResources, which opens and
 * closes the same table, and then opens it again for its own search.
 */
package com.gallavio.client.source.origin.facebook;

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

/**
 * Facebook media metadata, stored in a local table per source plugin.
 */
public class FacebookMetadata implements OriginMetadata {

    public static final String FACEBOOK_PUBLISHER = "facebook_publisher";
    public static final String FACEBOOK_ALBUM = "facebook_album";
    public static final String FACEBOOK_LINK = "facebook_link";
    public static final String FACEBOOK_POSTING_DATE = "facebook_posting_date";
    public static final String FACEBOOK_WIDTH = "facebook_width";
    public static final String FACEBOOK_HEIGHT = "facebook_height";
    public static final String FACEBOOK_TAGGED = "facebook_tagged";

    /**
     * Column names in table order; entry i here pairs with entry i of METADATA_COL_TYPES, so both
     * arrays must change together.
     */
    private static final String[] METADATA_COL_NAMES = new String[] {
        "_id",
        "metadata_item_id",
        FACEBOOK_PUBLISHER,
        FACEBOOK_ALBUM, 
        FACEBOOK_LINK,
        FACEBOOK_POSTING_DATE,
        FACEBOOK_WIDTH,
        FACEBOOK_HEIGHT,
        FACEBOOK_TAGGED
    };
    private static final int METADATA_COL_TYPES[] = new int [] {
        1,
        1,
        0,
        0,
        0,
        1,
        1,
        1,
        1
    };

    /**
     * Shared by every query method here; each method opens it and closes it in its finally block.
     */
    private SQLTable table;

    
    public FacebookMetadata(SourcePlugin plugin) {
        this(plugin.getTag());
    }

    /**
     * The tag only selects the table name, so two instances built with the same tag use the same
     * table.
     */
    public FacebookMetadata(String pluginTag) {
        this.table = (SQLTable)PlatformFactory.createTable(getTableName(pluginTag), METADATA_COL_NAMES,
                        METADATA_COL_TYPES, 0 ,true);        
    }

    private String getTableName(String pluginTag) {
        // The "pictures" plugin keeps the unprefixed name, while any other tag gets its own
        // prefixed table, e.g. "videos" gives "videos_facebook_metadata".
        if ("pictures".equals(pluginTag)) {
            return "facebook_metadata";
        } else {
            return pluginTag + "_facebook_metadata";
        }
    }


    public SQLTable getTable() {
        return table;
    }

    /**
     * Writes one origin into an existing tuple, linking it to the media item through metadataId; a
     * null origin leaves the tuple untouched.
     */
    public void fillTupleWithJSONOrigin(Tuple metadataTuple, MediaJSONObject.JSONOrigin origin, Long metadataId)
    {
        if (origin != null) {
            // Looks up every column index before writing anything, so a tuple missing a column
            // throws before any field has been set.
            int metadataItemIdColumn = metadataTuple.getColIndexOrThrow("metadata_item_id");
            int facebookpublisherColumn = metadataTuple.getColIndexOrThrow(FACEBOOK_PUBLISHER);
            int facebookAlbumColumn = metadataTuple.getColIndexOrThrow(FACEBOOK_ALBUM);
            int facebookLinkColumn = metadataTuple.getColIndexOrThrow(FACEBOOK_LINK);
            int facebookPostingDateColumn = metadataTuple.getColIndexOrThrow(FACEBOOK_POSTING_DATE);
            int facebookWidthColumn = metadataTuple.getColIndexOrThrow(FACEBOOK_WIDTH);
            int facebookHeightColumn = metadataTuple.getColIndexOrThrow(FACEBOOK_HEIGHT);
            int facebookTaggedColumn = metadataTuple.getColIndexOrThrow(FACEBOOK_TAGGED);
            
            metadataTuple.setField(metadataItemIdColumn, metadataId);

            metadataTuple.setField(facebookpublisherColumn, origin.getPublisher());
            metadataTuple.setField(facebookAlbumColumn, origin.getAlbum());
            metadataTuple.setField(facebookLinkColumn, origin.getLink());
            metadataTuple.setField(facebookPostingDateColumn, origin.getPostingDate());
            // Width and height are stored as Long values obtained through intValue().
            metadataTuple.setField(facebookWidthColumn, Long.valueOf(origin.getWidth().intValue()));
            metadataTuple.setField(facebookHeightColumn, Long.valueOf(origin.getHeight().intValue()));
            // A null tagged flag leaves the column unset, while true is stored as 1 and false as
            // 0.
            if (origin.getTagged() != null) {
                long tagged = origin.getTagged() ? 1 : 0;
                metadataTuple.setField(facebookTaggedColumn, tagged);                
            }
        }
    }
   
    /**
     * Returns the row whose metadata_item_id equals the given id, found through the shared lookup
     * helper.
     */
    public Tuple getItemWithMetadataId(Long metadataId) {
        return MediaMetadataUtils.findItemWithValue(
                "metadata_item_id", metadataId, getTable());
    }

    /**
     * Return true if we have at least a single facebook metadata item in 
     * the local database.
     */
    public boolean doesTableHaveResources() {
        // The result is true only when an unfiltered query returns at least one row; an
        // IOException during open or query gives false.
        if (table == null) {
            return false;
        }
        boolean found = false;
        QueryResult en = null;
        try {
            table.open();
            QueryFilter filter = table.createQueryFilter();
            en = table.query(filter);
            found = en.hasMoreElements();
            return found;
        } catch (IOException e) {
        } finally {
            try {
                // The table is closed before the query result; if the query was never made, en is
                // null and the resulting exception is caught and ignored.
                table.close();
            } catch (IOException ioe) {
            }
            try {
                en.close();
            } catch (Exception e) {
            }
        }
        return found;
    }


    /**
     * Returns the metadata IDs for Facebook albums/publishers which 
     * contain the given string. 
     * 
     * @param text
     */
    public List<Long> getMetadataIdsFromList(String text) {

        List<Long> ids = new ArrayList<Long>();     
        // Both early returns give an empty list, so callers never receive null.
        if (table == null) {
            return ids;
        }    
        if (!doesTableHaveResources()) {
            return ids;
        }
        
        String columns[] = {"metadata_item_id"};
        // Wraps the text in wildcards for a substring match, e.g. "beach" becomes "%beach%".
        String constraint = "%" + text + "%";
        // The same pattern is bound to both placeholders, so a row matches when either its album
        // or its publisher contains the text. Backslash is declared as the escape character, so
        // text containing \% or \_ matches a literal percent sign or underscore.
        String whereClause = FACEBOOK_ALBUM + " LIKE ? ESCAPE '\\' OR " + 
                             FACEBOOK_PUBLISHER + " LIKE ? ESCAPE '\\' "; 
        String[] whereArgs = new String [] {constraint, constraint};

        QueryResult en = null;
        try {
            table.open();
            en = table.query(columns, null, whereClause, whereArgs, null, null, null, 
                    null, null, true);

            while (en.hasMoreElements()) {
                Tuple t = (Tuple) en.nextElement();
                int idColumn = t.getColIndexOrThrow("metadata_item_id");
                Long id = t.getLongField(idColumn);
                ids.add(id);
            }
        } catch (IOException e) {
        } finally {
            try {
                table.close();
            } catch (IOException ioe) {
            }
            try {
                en.close();
            } catch (Exception e) {
            }
        }
        return ids;
    }
}
