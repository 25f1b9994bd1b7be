/*
 * Ties the chronological source view to the gallery plugin: its only override returns plugin id
 * 2048 as the plugin this timeline refreshes.
 */
package com.gallavio.android.source.media.gallery;

import com.gallavio.android.activities.AndroidChronologicalSourceView;

/**
 * The timeline of the gallery (pictures and videos, plugin 2048).
 */
public class GalleryChronologicalView extends AndroidChronologicalSourceView {

    private static final int GALLERY_PLUGIN_ID = 2048;

    @Override
    protected int getRefreshablePluginId() {
        return GALLERY_PLUGIN_ID;
    }
}
