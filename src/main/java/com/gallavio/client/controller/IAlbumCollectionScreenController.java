/*
 * Lifecycle contract: init with an album collection screen, later destroy.
 */
package com.gallavio.client.controller;

import com.gallavio.client.ui.AlbumCollectionScreen;

public interface IAlbumCollectionScreenController {

    void init(AlbumCollectionScreen screen);

    void destroy();

}
