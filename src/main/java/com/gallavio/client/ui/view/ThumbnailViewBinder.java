package com.gallavio.client.ui.view;

import com.gallavio.storage.Tuple;

import io.reactivex.disposables.Disposable;

/**
 * Binder for pairing the {@link ThumbnailView} with its actual logic.
 */
public interface ThumbnailViewBinder {
    /**
     * Dispose the returned Disposable when the view is reset or rebound, so that stale work does
     * not update the recycled view.
     */
    public Disposable bindMetadataAndLocalThumbnail(ThumbnailView thumbnailView, Tuple item, ThumbnailView.BindToken bindToken);
}
