/*
 * Keeps Instagram origin details (publisher and posting date) for media items in a per-source SQL
 * table, linked to each item through the metadata_item_id column. The constructor creates the
 * table. fillTupleWithJSONOrigin copies values from a JSON origin into a row tuple, and
 * getItemWithMetadataId finds such a row again by the linked id.
 */
package com.gallavio.client.source.origin.instagram;

import com.gallavio.client.source.SourcePlugin;
import com.gallavio.client.source.metadata.MediaMetadataUtils;
import com.gallavio.client.source.origin.OriginMetadata;
import com.gallavio.platform.PlatformFactory;
import com.gallavio.sapisync.source.MediaJSONObject;
import com.gallavio.storage.SQLTable;
import com.gallavio.storage.Tuple;

public class InstagramMetadata implements OriginMetadata {

    public static final String INSTAGRAM_PUBLISHER = "instagram_publisher";
    public static final String INSTAGRAM_POSTING_DATE = "instagram_posting_date";

    /**
     * Names line up index by index with METADATA_COL_TYPES, so adding a column means adding an
     * entry to both arrays at the same position.
     */
    private static final String[] METADATA_COL_NAMES = new String[] {"_id", "metadata_item_id", INSTAGRAM_PUBLISHER, INSTAGRAM_POSTING_DATE};
    // column types: long, long, string, long
    private static final int[] METADATA_COL_TYPES = new int[] {1, 1, 0, 1};

    private final String TAG_LOG = InstagramMetadata.class.getSimpleName();
    private SQLTable table = null;

    public InstagramMetadata(String sourceTag) {
        // The table name is the source tag plus a fixed suffix, so each source gets its own table;
        // for example, tag "pictures" gives "pictures_instagram_metadata".
        table = (SQLTable)PlatformFactory.createTable(sourceTag + "_instagram_metadata", METADATA_COL_NAMES, METADATA_COL_TYPES, 0, true);
    }

    public InstagramMetadata(SourcePlugin plugin) {
        this(plugin.getTag());
    }

    @Override
    public SQLTable getTable() {
        return table;
    }

    @Override
    public void fillTupleWithJSONOrigin(Tuple instagramMetadataTuple, MediaJSONObject.JSONOrigin jsonOrigin, Long metadataItemId) {        //keep getters synchronized with this method
        // A null origin leaves the tuple as it is, so not even metadata_item_id is set.
        if(jsonOrigin != null) {
            instagramMetadataTuple.setField(instagramMetadataTuple.getColIndexOrThrow("metadata_item_id"), metadataItemId);
            instagramMetadataTuple.setField(instagramMetadataTuple.getColIndexOrThrow(InstagramMetadata.INSTAGRAM_PUBLISHER), jsonOrigin.getPublisher());
            instagramMetadataTuple.setField(instagramMetadataTuple.getColIndexOrThrow(InstagramMetadata.INSTAGRAM_POSTING_DATE), jsonOrigin.getPostingDate());
        }
    }

    @Override
    public Tuple getItemWithMetadataId(Long metadataId)
    {
        // The result is whatever the utility returns for a match on metadata_item_id;
        // InstagramMetadataItemInfoFactory treats null as "no Instagram row".
        return MediaMetadataUtils.findItemWithValue("metadata_item_id", metadataId, getTable());
    }
}
