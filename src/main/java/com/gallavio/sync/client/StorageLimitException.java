package com.gallavio.sync.client;

/**
 * Storing an item of the requested size would go past the storage limit.
 */
public class StorageLimitException extends Exception {

    public StorageLimitException(long requested, StorageLimit limit) {
        super("Storage limit reached: " + requested + " bytes requested, limit " + limit);
    }
}
