/*
 * Storage check that refuses an item when storing it would leave less than a set percentage of the
 * usable space free.
 */
package com.gallavio.sync.client;

/**
 * Keeps a share of the storage free: an item may be stored only if afterwards at least
 * percentage % of the usable space is still available.
 */
public class PercentageStorageLimit implements StorageLimit {

    private final int percentage;

    public PercentageStorageLimit(int percentage) {
        this.percentage = percentage;
    }

    public void check(long size, String directory, long availableBlocks, long totalUsableBlocks, long blockSize)
            throws StorageLimitException {
        long availableAfter = availableBlocks * blockSize - size;
        // Divides by 100 before multiplying by the percentage. Example: 1000 blocks of 4096 bytes
        // at 10% give 4,096,000 / 100 * 10 = 409,600; with 200 free blocks and size 500,000,
        // 819,200 - 500,000 = 319,200 is below it and the check throws.
        long threshold = totalUsableBlocks * blockSize / 100 * percentage;
        // Free space exactly at the threshold passes.
        if (availableAfter < threshold) {
            throw new StorageLimitException(size, this);
        }
    }

    @Override
    public String toString() {
        return "PercentageStorageLimit " + percentage + "%";
    }
}
