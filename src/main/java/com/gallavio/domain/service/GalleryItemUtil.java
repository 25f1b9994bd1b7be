/*
 * Reports two item counts from the gallery plugin's metadata table: all items, and the items whose
 * upload_content_status column equals 2.
 */
package com.gallavio.domain.service;

import com.gallavio.client.refreshable.RefreshablePlugin;
import com.gallavio.client.refreshable.RefreshablePluginManager;
import com.gallavio.client.source.metadata.MediaMetadataUtils;

public class GalleryItemUtil {
    private RefreshablePlugin galleryPlugin;

    public GalleryItemUtil(RefreshablePluginManager refreshablePluginManager) {
        // The plugin is looked up once, here; each count call then reads its metadata table again,
        // so the counts are current on each call.
        this.galleryPlugin = refreshablePluginManager.getRefreshablePlugin(RefreshablePluginManager.GALLERY_ID);
    }

    public int getItemsCount() {
        return MediaMetadataUtils.getTotalItemsCount(galleryPlugin.getMetadataTable());
    }

    public int getRemoteItemsCount() {
        return MediaMetadataUtils.getItemsCountWithValue("upload_content_status", 2L, galleryPlugin.getMetadataTable());
    }
}
