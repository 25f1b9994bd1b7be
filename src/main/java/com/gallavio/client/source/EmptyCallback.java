package com.gallavio.client.source;

import com.gallavio.client.source.local.LocalItemMetadataFiller;
import com.gallavio.storage.Table;
import com.gallavio.storage.Tuple;

/**
 * Metadata committed callback that ignores the notification.
 */
public class EmptyCallback implements LocalItemMetadataFiller.MetadataCommittedCallback {

    @Override
    public void metadataCommitted(Tuple from, Table to, boolean newrow, boolean guidChanged) {
        // Nothing to do
    }
}
