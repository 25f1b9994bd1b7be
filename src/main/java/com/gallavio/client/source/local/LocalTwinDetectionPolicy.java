package com.gallavio.client.source.local;

import com.gallavio.storage.Table;
import com.gallavio.storage.Tuple;

import java.io.File;

/**
 * Finds the row of a table that stands for the same item as a local file.
 */
public interface LocalTwinDetectionPolicy {

    /** The twin row of the file, or null when the table has none. */
    Tuple findTwinForFile(File file, Table table);
}
