/*
 * Read-only view of an item's name, two sizes, last-modified time and media type.
 */
package com.gallavio.sapisync.source;

/**
 * A synchronized item described by the media JSON of the server.
 */
public interface MediaJSONSyncItem {

    String getName();

    long getContentSize();

    long getObjectSize();

    long getLastModified();

    String getItemMediaType();
}
