package com.gallavio.client.collection;

/**
 * Identify a file metadata item.
 *
 * NOTE: at the moment this interface does not provide any method beyond
 * the generic MetadataItem ones.
 */
public interface FileMetadataItem extends MetadataItem {

}
