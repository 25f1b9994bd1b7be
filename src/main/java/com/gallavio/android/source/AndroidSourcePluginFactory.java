/*
 * Maps a source id to a new media source plugin and hands it the application context the factory
 * was built with. Ids other than files, music and gallery are logged as errors and yield null.
 */
package com.gallavio.android.source;

import android.content.Context;

import com.gallavio.android.source.media.MediaSourcePlugin;
import com.gallavio.android.source.media.file.FileSourcePlugin;
import com.gallavio.android.source.media.gallery.GallerySourcePlugin;
import com.gallavio.android.source.media.music.MusicSourcePlugin;
import com.gallavio.client.refreshable.RefreshablePluginManager;
import com.gallavio.client.source.SourcePlugin;
import com.gallavio.client.source.SourcePluginFactory;
import com.gallavio.util.Log;

/**
 * Creates Android {@link SourcePlugin} based on given source id.
 *
 */
public class AndroidSourcePluginFactory implements SourcePluginFactory {
    private static final String TAG_LOG = "AndroidSourcePluginFactory";

    /**
     * Application context given to each plugin this factory creates.
     */
    private Context appContext;

    /**
     * Constructor
     * @param appContext the application context
     */
    public AndroidSourcePluginFactory(Context appContext) {
        this.appContext = appContext;
    }

    @Override
    public SourcePlugin createSourcePlugin(int source) {
        MediaSourcePlugin pl = null;

        switch (source) {
        case RefreshablePluginManager.FILES_ID:
            pl = new FileSourcePlugin();
            break;
        case RefreshablePluginManager.MUSIC_ID:
            pl = new MusicSourcePlugin();
            break;
        case RefreshablePluginManager.GALLERY_ID:
            pl = new GallerySourcePlugin();
            break;
        default:
            Log.error(TAG_LOG, "Cannot find plugin for source: " + source);
            break;
        }

        // AndroidSourcePlugin.init throws when no context is set, so the context is set here
        // before the plugin is returned; a null plugin fails the instanceof test and is returned
        // as is.
        if (pl instanceof AndroidSourcePlugin) {
            ((AndroidSourcePlugin)pl).setAppContext(appContext);
        }

        return pl;
    }

}
