/*
 * Looks up a thumbnail-view factory by media type string, and callers must handle a null result.
 */
package com.gallavio.client.ui.view;

/**
 * Gives the thumbnail-view factory of a media type (the media type plugin's factory), or null when
 * no plugin handles the type.
 */
public interface ThumbnailViewFactoryProvider {
    ThumbnailViewFactory getThumbnailViewFactoryForType(String mediaType);
}
