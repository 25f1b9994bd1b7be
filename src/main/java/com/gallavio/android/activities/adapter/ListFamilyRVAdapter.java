/*
 * List adapter for family items: each item's tuple comes from the adapter's own
 * FamilyItemsMetadata rather than the metadata table, and rows use family thumbnail views.
 */
package com.gallavio.android.activities.adapter;

import com.gallavio.client.source.family.FamilyItemsMetadata;
import com.gallavio.client.ui.view.ThumbnailView;
import com.gallavio.client.ui.view.ThumbnailViewBinder;
import com.gallavio.client.ui.view.ThumbnailViewFactory;
import com.gallavio.client.ui.view.ThumbnailViewFactoryProvider;
import com.gallavio.storage.Tuple;

public class ListFamilyRVAdapter extends ListMediaMetadataRVAdapter {

    /**
     * Because getItemTuple is overridden to read from here, the base adapter's metadata table is
     * not used for binding or sections.
     */
    private final FamilyItemsMetadata mMetaData = new FamilyItemsMetadata();

    public ListFamilyRVAdapter(ThumbnailViewFactoryProvider thumbnailViewFactoryProvider, ThumbnailViewBinder thumbnailViewBinder, MetadataSectionFactory metadataSectionFactory) {
        // Family lists always load all items at once.
        super(thumbnailViewFactoryProvider, thumbnailViewBinder, metadataSectionFactory, true);
    }

    @Override
    public Tuple getItemTuple(Long id) {
        return mMetaData.getItem(id);
    }

    @Override
    protected ThumbnailView createViewFromFactory(ThumbnailViewFactory thumbnailViewFactory) {
        return thumbnailViewFactory.createFamilyThumbnailView();
    }
}
