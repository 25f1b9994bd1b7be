package com.gallavio.sync.client;

/**
 * Decides whether an item of a given size may be stored in a directory.
 */
public interface StorageLimit {

    /**
     * @throws StorageLimitException when storing size bytes would go past the limit
     */
    void check(long size, String directory, long availableBlocks, long totalUsableBlocks, long blockSize)
            throws StorageLimitException;
}
