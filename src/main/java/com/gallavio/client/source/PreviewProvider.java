/*
 * Fetches a fresh preview URL for a stored item from the remote service and records it in the
 * item's table row. getRemotePreviewUrl first rejects media types whose plugin lacks thumbnail and
 * preview support. Then, only while the network is connected, it looks the item up by guid, asking
 * for its thumbnails, and picks the preview URL for the preferred dimensions. That URL is written
 * into the preview_remote_url column. Lookup and storage failures are logged rather than thrown,
 * so callers see null or a skipped write.
 */
package com.gallavio.client.source;

import com.gallavio.client.configuration.Configuration;
import com.gallavio.client.controller.Controller;
import com.gallavio.client.mediatype.MediaTypePlugin;
import com.gallavio.client.mediatype.MediaTypePluginManager;
import com.gallavio.org.json.me.JSONArray;
import com.gallavio.platform.NetworkStatus;
import com.gallavio.platform.PlatformFactory;
import com.gallavio.sapisync.SapiRemoteItemsRetriever;
import com.gallavio.sapisync.SapiSyncHandler;
import com.gallavio.sapisync.source.MediaJSONObject;
import com.gallavio.sapisync.source.SapiSyncSource;
import com.gallavio.storage.Table;
import com.gallavio.storage.Tuple;
import com.gallavio.util.Dimension;
import com.gallavio.util.Log;
import com.gallavio.util.ThumbnailsUtil;

public class PreviewProvider {

    private static final String TAG_LOG = PreviewProvider.class.getSimpleName();

    private final SapiSyncSource sapiSyncSource;
    private final Configuration configuration;
    private final NetworkStatus networkStatus;
    /**
     * Both dimensions are read once from the controller's media utilities at construction and
     * passed to ThumbnailsUtil on every lookup.
     */
    private final Dimension preferredThumbnailsDimension;
    private final Dimension preferredPreviewDimension;

    /**
     * Uses the platform's default network status; the other constructor lets a caller supply its
     * own.
     */
    public PreviewProvider(SapiSyncSource sapiSyncSource, Controller controller) {
        this(sapiSyncSource, PlatformFactory.createNetworkStatus(), controller);
    }

    public PreviewProvider(SapiSyncSource sapiSyncSource, NetworkStatus networkStatus, Controller controller) {
        this.sapiSyncSource = sapiSyncSource;
        this.configuration = controller.getConfiguration();
        this.networkStatus = networkStatus;
        this.preferredThumbnailsDimension = controller.getMediaUtils().getPreferredThumbnailDimension();
        this.preferredPreviewDimension = controller.getMediaUtils().getPreferredPreviewDimension();
    }

    /**
     * Returns null when the media type has no previews, when offline, or when the remote lookup
     * fails; it never falls back to a previously stored URL.
     */
    public String getRemotePreviewUrl(Tuple item, Table table) {

        //early return if the plugin does not support previews
        MediaTypePlugin mediaTypePlugin = MediaTypePluginManager.getMediaTypePluginForItem(item);
        if (!mediaTypePlugin.supportsThumbnailAndPreview()) {
            return null;
        }

        String url = null;
        if (networkStatus.isConnected()) {
            url = refreshPreviewRemoteUrl(item);
            if (url != null) {
                //The url was refreshed, so let's keep track of its value.
                updatePreviewRemoteURL(item, url, table);
            }
        }
        return url;
    }

    private String refreshPreviewRemoteUrl(Tuple item) {
        try {
            if (item.isUndefined(item.getColIndexOrThrow("guid"))) {
                // the item does not have a guid yet, so it cannot be looked up remotely
                return null;
            }
            JSONArray itemDataArray = new JSONArray();
            // Only the thumbnails data is requested for the item, since that is all the preview
            // extraction below reads.
            itemDataArray.put("thumbnails");

            SapiRemoteItemsRetriever remoteItemsRetriever = createSapiRemoteItemsRetriever();
            SapiRemoteItemsRetriever.RemoteItemInfo remoteItemInfo = remoteItemsRetriever.getItem(
                    item.getStringField(item.getColIndexOrThrow("guid")), itemDataArray);
            if (remoteItemInfo != null && remoteItemInfo.singleItem != null) {
                MediaJSONObject instance =
                        new MediaJSONObject(remoteItemInfo.singleItem.item, remoteItemInfo.singleItem.serverUrl);
                String[] thumbnails = ThumbnailsUtil.extractThumbnailsUrls(instance, preferredThumbnailsDimension,
                        preferredPreviewDimension);
                // The second entry of the array ThumbnailsUtil returns is taken as the preview
                // URL; a response without a single item falls through to return null.
                return thumbnails[1];
            }
        } catch (Exception e) {
            Log.error(TAG_LOG, "Failed to retrieve remote url", e);
        }
        return null;
    }


    /**
     * Protected so a subclass can replace the retriever; each call builds a new SapiSyncHandler
     * from the stored configuration.
     */
    protected SapiRemoteItemsRetriever createSapiRemoteItemsRetriever() {
        return sapiSyncSource.createSapiRemoteItemsRetriever(new SapiSyncHandler(configuration));
    }

    private void updatePreviewRemoteURL(Tuple item, String value, Table table) {
        try {
            // A new row with the same key carries only preview_remote_url; the column index is
            // read from the original tuple, so both must share the table's column layout.
            Tuple newItem = table.createNewRow(item.getKey());
            int previewRemoteUrlColIndex = item.getColIndexOrThrow("preview_remote_url");
            newItem.setField(previewRemoteUrlColIndex, value);
            //Only the preview remote url has been changed, so the item's content is not dirty.
            boolean updateTracking = false;
            try {
                // The table is opened just for this write and closed in finally, even when update
                // throws.
                table.open();
                table.update(newItem, updateTracking);// local update MUST NOT update tracking information
            } finally {
                table.close();
            }
        } catch (Exception e) {
            // Storage errors are only logged; getRemotePreviewUrl still returns the refreshed URL
            // to its caller.
            Log.error(TAG_LOG, "Failed to update preview local path" , e);
        }
    }
}
