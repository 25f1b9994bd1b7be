/*
 * Supplies Android MediaStore content URIs for the music, file and gallery sources and pushes
 * local deletions to media sources. Each static helper builds a new array that pairs the external
 * and internal collection of one media type. The deprecated lookup picks a helper by plugin id.
 * getUpdateDeletedItems walks the enabled, working sources from the manager and asks each media
 * source's content resolver to record deletions made on the device.
 */
package com.gallavio.android.source.media;

import android.net.Uri;
import android.provider.MediaStore;

import com.gallavio.client.controller.Controller;
import com.gallavio.client.refreshable.RefreshablePlugin;
import com.gallavio.client.refreshable.RefreshablePluginManager;
import com.gallavio.client.source.ContentResolver;
import com.gallavio.client.source.MediaContentResolver;
import com.gallavio.client.source.SourcePlugin;

import java.util.Enumeration;

public class AndroidMediaContentResolver implements MediaContentResolver {

    /**
     * An id other than music, files or gallery yields an empty array rather than null, so callers
     * can always loop over the result.
     */
    @Deprecated
    public static Uri[] getURIByRefreshablePlugin(RefreshablePlugin p) {

        final Uri[] uri;
        switch (p.getId()) {
            case RefreshablePluginManager.MUSIC_ID:
                uri = getMusicUris();
                break;
            case RefreshablePluginManager.FILES_ID:
                uri = getFilesUris();
                break;
            case RefreshablePluginManager.GALLERY_ID:
                uri = getGalleryUris();
                break;
            default:
                uri = new Uri[0];
                break;
        }

        return uri;
    }

    /**
     * Combines images and videos into four entries, always in this order: images external, images
     * internal, videos external, videos internal.
     */
    public static Uri[] getGalleryUris() {
        Uri[] tmpUris = new Uri[4];

        tmpUris[0] = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        tmpUris[1] = MediaStore.Images.Media.INTERNAL_CONTENT_URI;
        tmpUris[2] = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        tmpUris[3] = MediaStore.Video.Media.INTERNAL_CONTENT_URI;
        return tmpUris;
    }

    public static Uri[] getPicturesUris() {
        Uri[] tmpUris = new Uri[2];

        tmpUris[0] = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        tmpUris[1] = MediaStore.Images.Media.INTERNAL_CONTENT_URI;
        return tmpUris;
    }

    public static Uri[] getVideosUris() {
        Uri[] tmpUris = new Uri[2];

        tmpUris[0] = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        tmpUris[1] = MediaStore.Video.Media.INTERNAL_CONTENT_URI;
        return tmpUris;
    }

    public static Uri[] getMusicUris() {
        Uri[] tmpUris = new Uri[2];

        tmpUris[0] = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        tmpUris[1] = MediaStore.Audio.Media.INTERNAL_CONTENT_URI;
        return tmpUris;
    }

    public static Uri[] getFilesUris() {
        Uri[] tmpUris = new Uri[2];

        // The files collection has no constant URI like the other types, so it is built from the
        // volume names "external" and "internal".
        tmpUris[0] = MediaStore.Files.getContentUri("external");
        tmpUris[1] = MediaStore.Files.getContentUri("internal");
        return tmpUris;
    }

    public AndroidMediaContentResolver() {
    }

    @Override
    public void getUpdateDeletedItems(RefreshablePluginManager refreshablesMgr, Controller controller) {

        // Delete local files removed from local
        Enumeration<SourcePlugin> enumRefreshablePlugins = refreshablesMgr.getEnabledAndWorkingSources();
        while (enumRefreshablePlugins.hasMoreElements()) {
            SourcePlugin refreshable = enumRefreshablePlugins.nextElement();

            // Delete only media items
            if (!refreshable.isMedia()) {
                // Non-media sources are skipped even when they have a content resolver.
                continue;
            }

            ContentResolver contentResolver = refreshable.getContentResolver();

            // A media source without a content resolver is skipped instead of failing the whole
            // walk.
            if (contentResolver != null) {
                contentResolver.updateLocalDeletes();
            }
        }
    }
}
