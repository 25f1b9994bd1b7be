/*
 * Marks a tuple-backed metadata item as a file item with no extra accessors.
 */
package com.gallavio.client.collection;

import com.gallavio.storage.Tuple;

public class FileTupleMetadataItem extends TupleMetadataItem implements FileMetadataItem {

    public FileTupleMetadataItem(Tuple tuple) {
        super(tuple);
    }
}
