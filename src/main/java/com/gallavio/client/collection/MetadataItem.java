/*
 * A read-only view of an item's metadata: name, size, dates, origin, remote URL, media type, owner
 * and native folder.
 */
package com.gallavio.client.collection;

public interface MetadataItem {

    public String getName();

    public long getSize();

    public long getLastModificationDate();

    public long getCreationDate();

    public String getOrigin();

    public String getRemoteUrl();

    public String getMediaType();

    public String getOwner();

    public String getNativeFolderName();

}
