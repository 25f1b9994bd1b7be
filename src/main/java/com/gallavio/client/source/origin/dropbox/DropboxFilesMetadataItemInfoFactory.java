/*
 * Builds the ordered list of info entries for a file item. TupleUtils supplies the name, size,
 * last-modified and origin entries from the item tuple. The Dropbox path is then fetched from the
 * origin table by the item's key, and the published-to entry closes the list. A failure while
 * reading the path is logged inside addDropboxPath, so the entries around it are still returned.
 */
package com.gallavio.client.source.origin.dropbox;

import com.gallavio.client.localization.Localization;
import com.gallavio.client.source.metadata.MetadataItemInfoFactory;
import com.gallavio.client.source.origin.OriginMetadata;
import com.gallavio.storage.Tuple;
import com.gallavio.util.Log;
import com.gallavio.util.TupleUtils;

import java.util.ArrayList;
import java.util.List;

public class DropboxFilesMetadataItemInfoFactory implements MetadataItemInfoFactory {

    private static final String TAG_LOG = "DropboxFilesMetadataItemInfoFactory";

    private final OriginMetadata dropboxMetadata;

    public DropboxFilesMetadataItemInfoFactory(OriginMetadata dropboxMetadata) {
        this.dropboxMetadata = dropboxMetadata;
    }

    @Override
    public List<MetadataInfo> getMetadataInfo(Tuple itemTuple, String itemMetadataTableName, Localization loc) {
        List<MetadataItemInfoFactory.MetadataInfo> result = new ArrayList<MetadataItemInfoFactory.MetadataInfo>();

        TupleUtils.addFileNameInfo(itemTuple, result, loc);
        TupleUtils.addFileSizeInfo(itemTuple, result, loc);
        TupleUtils.addLastModifiedInfo(itemTuple, result, loc);
        TupleUtils.addOriginInfo(itemTuple, result, loc);

        // The item's key must be a Long, because it is matched against the metadata_item_id column
        // of the Dropbox table.
        Tuple dropboxRow = dropboxMetadata.getItemWithMetadataId((Long)itemTuple.getKey());

        // When there is no row, the item has no recorded Dropbox origin and the path entry is left
        // out.
        if(dropboxRow != null) {
            addDropboxPath(dropboxRow, result, loc);
        }

        // Placed after the path step, so the published-to entry is always the last one added.
        TupleUtils.addPublishedToInfo(itemTuple, result, loc);

        return result;
    }

    /**
     * Appends one entry keyed by DROPBOX_PATH, with a localized label and the stored path. Any
     * exception from the column lookup, the read or the label lookup is logged and swallowed, and
     * the list keeps what it already held.
     */
    private void addDropboxPath(Tuple dropboxRow, List<MetadataItemInfoFactory.MetadataInfo> items, Localization loc) {
        try {

            int idxPath = dropboxRow.getColIndexOrThrow(DropboxMetadata.DROPBOX_PATH);

            String path = dropboxRow.getStringFieldOrNullIfUndefined(idxPath);

            // An undefined path field reads as null and adds nothing.
            if(path != null) {
                items.add(new MetadataInfo(DropboxMetadata.DROPBOX_PATH,loc.getLanguage("open_item_info_dropbox_path"), path));
            }
        } catch (Exception e) {
            Log.error(TAG_LOG, "Failed to add dropbox path info", e);
        }
    }
}
