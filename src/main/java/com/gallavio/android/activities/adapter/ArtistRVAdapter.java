/*
 * Adapts metadata rows for artist listings: every position reports the "artist" type, which the
 * constructor maps to view type 5, and every view is an ArtistRowThumbnailView built on the
 * container activity and the artist controller. The inherited MediaMetadataRVAdapter machinery
 * does the rest of the binding.
 */
package com.gallavio.android.activities.adapter;

import android.app.Activity;

import com.gallavio.android.activities.AndroidArtistFullViewController;
import com.gallavio.android.mediatype.audio.ArtistRowThumbnailView;
import com.gallavio.client.controller.FullSourceViewController;
import com.gallavio.client.ui.view.ThumbnailView;
import com.gallavio.client.ui.view.ThumbnailViewBinder;
import com.gallavio.client.ui.view.ThumbnailViewFactory;
import com.gallavio.client.ui.view.ThumbnailViewFactoryProvider;

public class ArtistRVAdapter extends MediaMetadataRVAdapter {

    private static final int ARTIST_VIEW_TYPE = 5;
    private static final String ARTIST_MEDIA_TYPE = "artist";

    private final Activity containerActivity;
    private AndroidArtistFullViewController mController;

    public ArtistRVAdapter(Activity containerActivity,
                           FullSourceViewController controller,
                           ThumbnailViewFactoryProvider factoryProvider,
                           ThumbnailViewBinder binder,
                           MetadataSectionFactory sectionFactory,
                           boolean isAsyncThumbs) {
        super(factoryProvider, binder, sectionFactory, isAsyncThumbs);
        PLUGIN_TO_VIEW_TYPE_MAP.put(ARTIST_MEDIA_TYPE, ARTIST_VIEW_TYPE);
        // The controller passed in must be an AndroidArtistFullViewController, or this cast throws
        // ClassCastException.
        this.mController = (AndroidArtistFullViewController) controller;

        this.containerActivity = containerActivity;
    }

    @Override
    protected ThumbnailView createViewFromFactory(ThumbnailViewFactory factory) {
        // The factory argument is not consulted; each row view is built directly so that it can
        // reach the activity and the controller.
        return new ArtistRowThumbnailView(containerActivity, mController);
    }

    @Override
    public String getItemType(int position) {
        return ARTIST_MEDIA_TYPE;
    }
}
