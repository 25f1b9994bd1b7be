package com.gallavio.client.source.local;

import com.gallavio.client.mediatype.MediaTypePlugin;
import com.gallavio.client.mediatype.MediaTypePluginManager;
import com.gallavio.storage.Tuple;

import java.io.File;

/**
 * This class delegates all the methods of the LocalUpdateDetectionPolicy
 * interface to the policy returned by
 * MediaTypePlugin.getSourceLocalUpdateDetectionPolicy() for the item's
 * MediaTypePlugin, or to the default policy if the item has none.
 */
public class UniversalLocalUpdateDetectionPolicy implements LocalUpdateDetectionPolicy {

    /**
     * Stateless: the policy is looked up again on every call from the item's media type plugin.
     */
    public UniversalLocalUpdateDetectionPolicy() {
    }

    /**
     * Call isFileContentUpdated on the item's specific LocalUpdateDetectionPolicy
     */
    @Override
    public boolean isFileContentUpdated(File file, Tuple item) {
        return getLocalUpdateDetectionPolicy(getMediaTypePlugin(item)).isFileContentUpdated(file, item);
    }

    /**
     * Call isFileMetadataUpdated on the item's specific LocalUpdateDetectionPolicy
     */
    @Override
    public boolean isFileMetadataUpdated(File file, Tuple item) {
        return getLocalUpdateDetectionPolicy(getMediaTypePlugin(item)).isFileMetadataUpdated(file, item);
    }

    /**
     * Only a null plugin gives the default; the plugin's own policy is returned as it is, even if
     * it is null.
     */
    private LocalUpdateDetectionPolicy getLocalUpdateDetectionPolicy(MediaTypePlugin mediaTypePlugin) {
        if (mediaTypePlugin == null) {
            return getDefaultLocalUpdateDetectionPolicy();
        } else {
            return mediaTypePlugin.getSourceLocalUpdateDetectionPolicy();
        }
    }

    /**
     * Package-private, so another policy can be substituted in tests.
     */
    LocalUpdateDetectionPolicy getDefaultLocalUpdateDetectionPolicy() {
        return new DefaultLocalUpdateDetectionPolicy();
    }

    MediaTypePlugin getMediaTypePlugin(Tuple item) {
        return MediaTypePluginManager.getMediaTypePluginForItem(item);
    }
}
