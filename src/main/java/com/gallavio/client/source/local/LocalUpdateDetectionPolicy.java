/*
 * Compares a file with its stored row in two separate checks: one for its content and one for its
 * metadata alone.
 */
package com.gallavio.client.source.local;

import com.gallavio.storage.Tuple;

import java.io.File;

/**
 * Tells whether a local file changed since it was stored in its row.
 */
public interface LocalUpdateDetectionPolicy {

    boolean isFileContentUpdated(File file, Tuple tuple);

    boolean isFileMetadataUpdated(File file, Tuple tuple);
}
