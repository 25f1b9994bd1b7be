package com.gallavio.client.mediatype;

import com.gallavio.client.source.Folders;
import com.gallavio.client.source.TupleFiller;
import com.gallavio.client.source.metadata.MetadataItemInfoFactory;
import com.gallavio.client.ui.Screen;
import com.gallavio.client.ui.view.ThumbnailViewFactoryProvider;
import com.gallavio.platform.PlatformFactory;
import com.gallavio.storage.Tuple;
import com.gallavio.util.Log;
import com.gallavio.util.MediaUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Manager for media type plugins
 */
public class MediaTypePluginManager {
    
    final static String TAG_LOG = "MediaTypePluginManager";

    // Static strings identifiers
    public static final String PICTURES_TAG = "pictures";
    public static final String VIDEOS_TAG = "videos";
    public static final String MUSIC_TAG = "music";
    public static final String FILES_TAG = "files";

    /**
     * Map containing: mediaType -> plugin
     */
    static final Map<String, MediaTypePlugin> plugins = new HashMap<String, MediaTypePlugin>();
    
    /**
     * Removes all plugins
     */
    public static void dispose() {
        plugins.clear();
    }
    
    /**
     * Register a new plugin
     */
    public static void registerPlugin(MediaTypePlugin plugin) {
        // A second plugin with the same media type replaces the first.
        plugins.put(plugin.getMediaType(), plugin);
    }

    /**
     * Returns the plugin corresponding to the media type
     */
    public static MediaTypePlugin getMediaTypePlugin(String mediaType) {
        if (mediaType == null) {
            return null;
        }
        return plugins.get(mediaType);
    }

    /**
     * Returns the mediaTypeMultiple corresponding to a media type
     */
    public static String getMediaTypeMultiple(String mediaType) {
        if (mediaType == null) {
            return null;
        }
        MediaTypePlugin plugin = getMediaTypePlugin(mediaType);
        if (plugin != null) {
            return plugin.getMediaTypeMultiple();
        }
        return null;
    }

    /**
     * Returns the file extensions corresponding to a media type
     */
    public static String[] getFileExtensions(String mediaType) {
        if (mediaType == null) {
            return null;
        }
        MediaTypePlugin plugin = getMediaTypePlugin(mediaType);
        if (plugin != null) {
            return plugin.getFileExtensions();
        }
        return null;
    }

    /**
     * Returns the media type from the given file. Returns null if file does not
     * match any registered media type.
     * @param file a file
     * @param enabledMediaTypes a List of enabled media types.
     * @return the media type or null.
     */
    public static String getFileMediaType(File file, List<String> enabledMediaTypes) {
        // The first enabled plugin that lists the extension wins. Extension matching ignores case.
        // HashMap iteration order is unspecified, so if two plugins share an extension the result
        // can be either one.
        if (file != null) {
            // This is not going to be the most efficient way of checking the
            // file extension against registered media types, since we'll have
            // to loop through all the registered plugins.
            String extension = PlatformFactory.createMimeTypeMap()
                .getFileExtensionFromFileName(file.getName());
            MediaTypePlugin catchAllPlugin = null;
            for (MediaTypePlugin plugin : plugins.values()) {
                // We consider only enabled media types
                if (enabledMediaTypes.contains(plugin.getMediaType()) == false) {
                    continue;
                }
                // Reference comparison with the ALL_EXTENSIONS sentinel. A catch-all is used only
                // when no specific extension matches. If several catch-alls are enabled, the last
                // one iterated wins.
                if (plugin.getFileExtensions() == MediaTypePlugin.ALL_EXTENSIONS) {
                    catchAllPlugin = plugin;
                } else {
                    for (String pluginExtension : plugin.getFileExtensions()) {
                        if (pluginExtension.equalsIgnoreCase(extension)) {
                            return plugin.getMediaType();
                        }
                    }
                }
            }
            // If we need to return a catch-all plugin do it now.
            if (catchAllPlugin != null) {
                return catchAllPlugin.getMediaType();
            }
        }
        return null;
    }

    /**
     * The item is looked up by its media_type column. An undefined value or an unregistered type
     * gives null.
     */
    public static MediaTypePlugin getMediaTypePluginForItem(Tuple item) {
        if (item == null) {
            return null;
        }
        int mediaTypeIndex = item.getColIndexOrThrow("media_type");
        return MediaTypePluginManager.getMediaTypePlugin(item.getStringFieldOrNullIfUndefined(mediaTypeIndex));
    }

    /**
     * Given an item return the corresponding MetadataItemInfoFactory
     * 
     */
    public static MetadataItemInfoFactory getMetadataItemInfoFactory(Tuple item) {
        return MediaTypePluginManager.getMediaTypePluginForItem(item);
    }

    /**
     * Returns a provider of thumbnail view factories for the given screen,
     * based on the media type plugins
     */
    public static ThumbnailViewFactoryProvider createThumbnailViewFactoryProvider(final Screen screen) {
        // Logs and returns null when no plugin is registered for the requested type.
        return mediaType -> {
            MediaTypePlugin plugin = MediaTypePluginManager.getMediaTypePlugin(mediaType);
            if (plugin != null) {
                return plugin.createThumbnailViewFactory(screen);
            } else {
                Log.error(TAG_LOG, "Cannot find plugin for type: " + mediaType);
            }
            return null;
        };
    }

    /**
     * Creates a proper tuple fillers depending on the media type
     */
    public static TupleFiller createTupleFiller(String mediaType, Folders folders, MediaUtils mediaUtils) {
        // No null check: an unregistered or null media type throws NullPointerException.
        return MediaTypePluginManager.getMediaTypePlugin(mediaType).createTupleFiller(folders, mediaUtils);
    }

    /**
     * Returns the local default directory (if supported). Can be used to get
     * the user folder for a given media type, and check free space for
     * updating/downloading.
     **/
    public static File getLocalDefaultDirectory(Tuple item) {
        // Throws NullPointerException when the item is null or its media type has no plugin.
        return getMediaTypePluginForItem(item).getLocalDefaultDirectory();
    }
}
