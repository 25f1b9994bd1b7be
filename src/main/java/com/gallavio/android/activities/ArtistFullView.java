package com.gallavio.android.activities;

import androidx.recyclerview.widget.RecyclerView;

import com.gallavio.android.activities.adapter.ArtistRVAdapter;
import com.gallavio.android.activities.adapter.FoldersRVAdapter;
import com.gallavio.android.activities.adapter.MediaMetadataRVAdapter;
import com.gallavio.android.activities.adapter.MultipleRVAdapterWrapper;
import com.gallavio.android.source.media.music.MusicFullView;
import com.gallavio.client.controller.FullSourceViewController;
import com.gallavio.client.mediatype.MediaTypePluginManager;
import com.gallavio.client.ui.Screen;

/**
 * The artists tab of the music source: the music full view listing artists instead of tracks.
 */
public class ArtistFullView extends MusicFullView {

    @Override
    protected FullSourceViewController createController() {
        return new AndroidArtistFullViewController(this, globalController);
    }

    /**
     * Artist rows in place of the track rows; the folders adapter stays, as the full view expects it.
     */
    @Override
    protected RecyclerView.Adapter createRVAdapter() {
        metadataRVAdapter = new ArtistRVAdapter(getActivity(), getController(),
                MediaTypePluginManager.createThumbnailViewFactoryProvider((Screen) getContainerUiScreen()),
                getController(), null, getRefreshablePlugin().getUseAsyncMetadataAdapter());
        ((MediaMetadataRVAdapter) metadataRVAdapter).setMetadataTable(getController().getDataTable());
        foldersRVAdapter = new FoldersRVAdapter(getController(), getController(), getFoldersPlugin().getFoldersTable());
        fulldataAdapter = new MultipleRVAdapterWrapper();
        fulldataAdapter.addAdapter(foldersRVAdapter, false);
        fulldataAdapter.addAdapter(metadataRVAdapter, false);
        return fulldataAdapter;
    }

    /** Artists are not grouped in dated sections. */
    @Override
    protected MediaMetadataRVAdapter.MetadataSectionFactory createMetadataSectionFactory() {
        return null;
    }
}
