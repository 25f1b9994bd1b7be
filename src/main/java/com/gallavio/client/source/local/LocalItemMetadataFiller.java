/*
 * Fills an item's metadata in two steps. fillItemWithMetadata writes the file's metadata into the
 * row and returns a callback. The caller runs that callback once the row is committed, passing the
 * committed row, its table, and flags for a new row or a changed guid.
 */
package com.gallavio.client.source.local;

import com.gallavio.storage.Table;
import com.gallavio.storage.Tuple;

import java.io.File;

/**
 * Fills the row of a local item with the metadata read from its file.
 */
public interface LocalItemMetadataFiller {

    /**
     * Called once the filled row has been committed to its table, for the work that needs the
     * row key (e.g. the type specific metadata).
     */
    interface MetadataCommittedCallback {
        void metadataCommitted(Tuple from, Table to, boolean newRow, boolean guidChanged);
    }

    /**
     * @return the callback to run once the row is committed
     */
    MetadataCommittedCallback fillItemWithMetadata(Tuple item, File file, boolean isNewItem, boolean isDirty);
}
