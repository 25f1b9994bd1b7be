/*
 * Keeps per-origin data of items in a table of its own. fillTupleWithJSONOrigin writes a remote
 * item's origin into a tuple tied to a metadata item id. getItemWithMetadataId later finds that
 * row again by the same id.
 */
package com.gallavio.client.source.origin;

import com.gallavio.sapisync.source.MediaJSONObject;
import com.gallavio.storage.Table;
import com.gallavio.storage.Tuple;

/**
 * The metadata an origin (an external service such as Facebook or Gmail) adds to the items that
 * come from it, kept in a table of its own keyed by the metadata item id.
 */
public interface OriginMetadata {

    Table getTable();

    /** Copies the origin data of a remote item into the tuple of the given metadata item. */
    void fillTupleWithJSONOrigin(Tuple tuple, MediaJSONObject.JSONOrigin origin, Long metadataItemId);

    /** The origin row of the given metadata item, or null when there is none. */
    Tuple getItemWithMetadataId(Long metadataItemId);
}
