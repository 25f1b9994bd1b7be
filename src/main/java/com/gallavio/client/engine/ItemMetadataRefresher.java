package com.gallavio.client.engine;

import com.gallavio.client.controller.TranscodedVersion;
import com.gallavio.storage.Tuple;

/**
 * Reads the metadata of an item again from the server, e.g. when its download url went stale.
 */
public interface ItemMetadataRefresher {

    /** Refreshes the item and returns its new row, or the given row when the refresh failed. */
    Tuple refreshItemMetadata(Tuple item);

    /**
     * @param checkDirty whether a locally changed item keeps its local values
     */
    Tuple refreshItemMetadata(Tuple item, boolean checkDirty);

    /** The temporary (e.g. transcoded) version of the item, or null when there is none. */
    TranscodedVersion refreshItemTemporaryMetadata(Tuple item);
}
