package com.gallavio.android.activities.view;

import com.gallavio.client.ui.view.ThumbnailView;

/**
 * A ThumbnailView made of Android views (the cells of the thumbnail grids and lists).
 */
public interface AndroidThumbnailView extends ThumbnailView {
}
