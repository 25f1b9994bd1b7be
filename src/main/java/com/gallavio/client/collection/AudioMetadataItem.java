/*
 * Adds track artist, album and title accessors to a generic metadata item.
 */
package com.gallavio.client.collection;

public interface AudioMetadataItem extends MetadataItem {

    String getTrackArtist();

    String getTrackAlbum();

    String getTrackTitle();
}
