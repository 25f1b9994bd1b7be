/*
 * Contract for copying a synced media item's metadata into a storage tuple, optionally with the
 * item's older tuple at hand.
 */
package com.gallavio.client.source;

import com.gallavio.client.controller.TranscodedVersion;
import com.gallavio.storage.Tuple;

public interface TupleFiller {

    public void populateTupleWithMetadata(Tuple tuple, Tuple oldTuple, MediaSyncItem mediaItem);

    public TranscodedVersion populateTupleTemporaryInfoWithMetadata(Tuple updatedTuple, Tuple oldTuple, MediaSyncItem mediaItem);

}
