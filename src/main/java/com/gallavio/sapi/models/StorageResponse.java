package com.gallavio.sapi.models;

/**
 * Storage details: quota, used and soft deleted space.
 */
public class StorageResponse {

    /**
     * Sizes are plain longs, so missing JSON values read as 0 and cannot be told apart from real
     * zeros.
     */
    public boolean nolimit;
    public long softdeleted;
    public long quota;
    public long used;
}
