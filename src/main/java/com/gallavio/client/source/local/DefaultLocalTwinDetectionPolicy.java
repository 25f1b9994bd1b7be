/*
 * Finds a twin for a file by matching its name and byte length against a table's rows, and accepts
 * the match only when that row is not already a local item.
 */
package com.gallavio.client.source.local;

import com.gallavio.client.source.metadata.MediaMetadataUtils;
import com.gallavio.storage.Table;
import com.gallavio.storage.Tuple;
import com.gallavio.util.Log;

import java.io.File;

/**
 * The default local twin detection policy implementation
 */
public class DefaultLocalTwinDetectionPolicy implements LocalTwinDetectionPolicy {

    private static final String TAG_LOG = DefaultLocalTwinDetectionPolicy.class.getSimpleName();

    @Override
    public Tuple findTwinForFile(File file, Table table) {
        // Example: photo.jpg of 2048 bytes matches a row whose name is photo.jpg and whose size is
        // 2048.
        Tuple twin = MediaMetadataUtils.findItemWithValues(
                    new String[] {"name", "size"},
                    new Object[] {file.getName(), file.length()},
                    table);
        if (twin == null) {
            return null;
        }
        else {
            // A match that is already a local item belongs to some other file, so it is rejected
            // rather than relinked.
            if (!MediaMetadataUtils.isLocalItem(twin)) {
                return twin;
            }
            else { // already handled file, ignore it
                if (Log.isLoggable(Log.DEBUG)) {
                    Log.debug(TAG_LOG, "Found twin item but refers to another file");
                }
                return null;
            }
        }
    }

}
