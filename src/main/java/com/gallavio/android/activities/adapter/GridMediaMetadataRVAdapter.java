/*
 * Produces grid-style thumbnails for MediaMetadataRVAdapter. It forwards every constructor
 * argument unchanged and overrides only the factory hook, so each view it creates comes from
 * createGridThumbnailView.
 */
package com.gallavio.android.activities.adapter;

import com.gallavio.client.ui.view.ThumbnailView;
import com.gallavio.client.ui.view.ThumbnailViewBinder;
import com.gallavio.client.ui.view.ThumbnailViewFactory;
import com.gallavio.client.ui.view.ThumbnailViewFactoryProvider;

/**
 * {@link MediaMetadataRVAdapter} implementation that adapts new grid thumbnail view factory
 * methods
 */
public class GridMediaMetadataRVAdapter extends MediaMetadataRVAdapter {

    public GridMediaMetadataRVAdapter(ThumbnailViewFactoryProvider thumbnailViewFactoryProvider, ThumbnailViewBinder thumbnailViewBinder, MetadataSectionFactory metadataSectionFactory, boolean isSharingAvailable) {
        super(thumbnailViewFactoryProvider, thumbnailViewBinder, metadataSectionFactory, isSharingAvailable);
    }

    /**
     * Overriding this one call changes the thumbnail style, while everything else in this class is
     * inherited from MediaMetadataRVAdapter.
     */
    @Override
    protected ThumbnailView createViewFromFactory(final ThumbnailViewFactory thumbnailViewFactory) {
        return thumbnailViewFactory.createGridThumbnailView();
    }
}
