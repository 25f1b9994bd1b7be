/*
 * Identifies an item by collection, global and sapi ids.
 */
package com.gallavio.client.collection;

public interface MetadataId {

    /**
     * Returned by getSapiId when no sapi id is known.
     */
    public static final long ID_UNDEFINED = -1;

    public long getCollectionId();

    public String getGlobalId();

    public long getSapiId();

}
