/*
 * Pairs a bucket id with its name in final fields. Either field may be null, and both fields take
 * part in equality and hashing.
 */
package com.gallavio.client.watchfolders;

/**
 * A folder (media bucket) of the device that can be watched for new media.
 */
public class WatchFolderBucket {

    private final Integer id;
    private final String name;

    public WatchFolderBucket(Integer id, String name) {
        this.id = id;
        this.name = name;
    }

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /** Two buckets are the same when id and name match. */
    @Override
    public boolean equals(Object o) {
        // A null argument fails this check too, so equals(null) is false.
        if (!(o instanceof WatchFolderBucket)) {
            return false;
        }
        WatchFolderBucket other = (WatchFolderBucket) o;
        // Compares null-aware: two null ids match, but a null id and a non-null id do not; names
        // are compared the same way.
        return (id == null ? other.id == null : id.equals(other.id))
                && (name == null ? other.name == null : name.equals(other.name));
    }

    @Override
    public int hashCode() {
        // Combines the two hashes as idHash * 31 + nameHash, using 0 for a null field, so buckets
        // that are equal hash alike.
        return (id == null ? 0 : id.hashCode()) * 31 + (name == null ? 0 : name.hashCode());
    }
}
