package com.gallavio.client.ui;

/**
 * User interface for the photo albums.
 */
public interface AlbumCollectionScreen extends Screen {

    /**
     * Update the UI view.
     */
    void updateView();
}
