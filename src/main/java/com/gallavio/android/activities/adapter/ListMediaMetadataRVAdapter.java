/*
 * Media metadata adapter that shows every item type as a list-style thumbnail view, with the
 * caller choosing whether everything is loaded at once.
 */
package com.gallavio.android.activities.adapter;

import com.gallavio.client.ui.view.ThumbnailView;
import com.gallavio.client.ui.view.ThumbnailViewBinder;
import com.gallavio.client.ui.view.ThumbnailViewFactory;
import com.gallavio.client.ui.view.ThumbnailViewFactoryProvider;

public class ListMediaMetadataRVAdapter extends MediaMetadataRVAdapter {
    public ListMediaMetadataRVAdapter(ThumbnailViewFactoryProvider thumbnailViewFactoryProvider, ThumbnailViewBinder thumbnailViewBinder, MetadataSectionFactory metadataSectionFactory, boolean loadAllAtOnce) {
        super(thumbnailViewFactoryProvider, thumbnailViewBinder, metadataSectionFactory, loadAllAtOnce);
    }

    @Override
    protected ThumbnailView createViewFromFactory(ThumbnailViewFactory thumbnailViewFactory) {
        return thumbnailViewFactory.createListThumbnailView();
    }
}
