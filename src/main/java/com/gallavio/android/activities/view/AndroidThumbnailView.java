package com.gallavio.android.activities.view;

import android.graphics.Bitmap;

import com.gallavio.client.ui.view.ThumbnailView;

/**
 * A ThumbnailView made of Android views (the cells of the thumbnail grids and lists).
 */
public interface AndroidThumbnailView extends ThumbnailView {

    /** Shows the bitmap, unless the token says the view is now bound to another item. */
    void setThumbnailBitmap(Bitmap bitmap, ThumbnailView.BindToken token);

    /** As above; recycable tells whether the view may recycle the bitmap once it drops it. */
    void setThumbnailBitmap(Bitmap bitmap, boolean recycable, ThumbnailView.BindToken token);
}
