package com.gallavio.client.ui;

import com.gallavio.client.source.ThumbnailsProvider;

/**
 * The custom view to show the cover of each label
 */
public interface LabelCoverView {
    /**
     * Sets a custom image cover to the view.
     * In the case of an image it setups a platform-specific layer that
     * will display the image.
     * In the case of a gradient it should just set the gradient colors.
     *
     * @param thumbnail Thumbnail to use for the cover.
     */
    void setCover(ThumbnailsProvider.ThumbnailInfo thumbnail);

    /**
     * Reloads the label
     */
    void reloadLabel();
}
