/*
 * Mosaic adapter for family items: tuples come from its own FamilyItemsMetadata, everything is
 * loaded at once, and the thumbnail aspect ratio is not checked in the database.
 */
package com.gallavio.android.activities.adapter;

import com.gallavio.client.source.family.FamilyItemsMetadata;
import com.gallavio.client.ui.view.ThumbnailViewBinder;
import com.gallavio.client.ui.view.ThumbnailViewFactoryProvider;
import com.gallavio.storage.Tuple;

public class MosaicFamilyRVAdapter extends MosaicMediaMetadataRVAdapter {

    private final FamilyItemsMetadata mMetaData = new FamilyItemsMetadata();

    @Override
    protected boolean skipCheckingThumbnailAspectRatioInDb() {
        return true;
    }

    public MosaicFamilyRVAdapter(ThumbnailViewFactoryProvider thumbnailViewFactoryProvider, ThumbnailViewBinder thumbnailViewBinder, MetadataSectionFactory metadataSectionFactory, int columns) {
        // loadAllAtOnce is always true here; the column count is passed through unchanged.
        super(thumbnailViewFactoryProvider, thumbnailViewBinder, metadataSectionFactory,true,  columns);
    }

    @Override
    public Tuple getItemTuple(Long id) {
        return mMetaData.getItem(id);
    }
}
