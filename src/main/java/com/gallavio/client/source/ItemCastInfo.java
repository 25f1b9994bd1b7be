/*
 * Works out, for one item tuple of a refreshable plugin, the URL and content type to use when
 * casting it. The item's media type plugin decides between the preview URL and the full-size link
 * from the remote link info. Both providers are built from the plugin's sync source, which is cast
 * to SapiSyncSource.
 */
package com.gallavio.client.source;

import com.gallavio.client.controller.Controller;
import com.gallavio.client.mediatype.MediaTypePluginManager;
import com.gallavio.client.refreshable.RefreshablePlugin;
import com.gallavio.sapisync.source.SapiSyncSource;
import com.gallavio.storage.Tuple;
import com.gallavio.util.StringUtil;

public class ItemCastInfo {

    private RefreshablePlugin refreshablePlugin;
    private PreviewProvider previewProvider;
    private RemoteItemInfoProvider remoteItemInfoProvider;
    private Tuple currentItem;

    /**
     * Both providers are built once here, so the plugin's sync source must already exist and be a
     * SapiSyncSource, or the cast throws.
     */
    public ItemCastInfo(Tuple item, RefreshablePlugin plugin, Controller controller) {
        currentItem = item;
        refreshablePlugin = plugin;

        previewProvider = new PreviewProvider(
                (SapiSyncSource) refreshablePlugin.getSyncSource(), controller);
        remoteItemInfoProvider = new RemoteItemInfoProvider(
                (SapiSyncSource) refreshablePlugin.getSyncSource(), controller);
    }

    public String getItemUrl() {

        // A false cast flag uses the preview URL; otherwise index 0 of the remote link info array
        // is returned, or null when there is no info.
        boolean fullBinary = MediaTypePluginManager.getMediaTypePluginForItem(currentItem).getCastFullBinary();

        if (fullBinary == false) {
            return getPreviewURL();
        } else {
            String [] fullSizeInfo = remoteItemInfoProvider.getRemoteLinkInfo(
                    currentItem, refreshablePlugin.getMetadataTable());
            if (fullSizeInfo != null) {
                return fullSizeInfo[0];
            } else {
                return null;
            }
        }
    }

    public String getItemContentType() {
        // The "mime" column must exist, since getColIndexOrThrow is used; a null or empty value
        // falls back to the media type plugin's default MIME type.
        String contentType = currentItem.getStringFieldOrNullIfUndefined(
                        currentItem.getColIndexOrThrow("mime"));
        if (StringUtil.isNullOrEmpty(contentType)) {
            contentType = MediaTypePluginManager.getMediaTypePluginForItem(
                    currentItem).getDefaultMimeType();
        }
        return contentType;
    }

    public String getPreviewURL() {
        // The preview URL is looked up against the plugin's metadata table.
        return previewProvider.getRemotePreviewUrl(currentItem,
                refreshablePlugin.getMetadataTable());
    }

    public Tuple getCurrentItem() {
        return currentItem;
    }

    public RefreshablePlugin getRefreshablePlugin() {
        return refreshablePlugin;
    }

}
