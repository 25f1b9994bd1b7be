/*
 * Contract for sources that list the watch-folder buckets they find.
 */
package com.gallavio.client.watchfolders;

import java.util.Vector;

public interface BucketExtractor {
    Vector<WatchFolderBucket> extractBucketList();
}
