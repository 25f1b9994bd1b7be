/*
 * Binds the selective upload view to the gallery plugin by returning plugin id 2048 from its only
 * override; all other behavior comes from AndroidSourceSelectiveUploadView.
 */
package com.gallavio.android.source.media.gallery;

import com.gallavio.android.activities.AndroidSourceSelectiveUploadView;

/**
 * The gallery (pictures and videos, plugin 2048) on the selective upload screen.
 */
public class GallerySelectiveUploadView extends AndroidSourceSelectiveUploadView {

    private static final int GALLERY_PLUGIN_ID = 2048;

    @Override
    protected int getRefreshablePluginId() {
        return GALLERY_PLUGIN_ID;
    }
}
