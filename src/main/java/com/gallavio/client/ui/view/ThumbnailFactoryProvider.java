package com.gallavio.client.ui.view;

/**
 * Provides an abstraction for providing a factory able to create different types of thumbnails.
 */
public interface ThumbnailFactoryProvider {
    /**
     * Returns the thumbnail factory for the given class name.
     */
    ThumbnailViewFactory getThumbnailFactory(String className);
}
