/*
 * Fetches a fresh remote URL for a stored item, plus a playback MIME type for videos, and saves
 * them into the item's table row. getRemoteLinkInfo, only while connected, looks the item up by
 * guid and asks for the fields its media type needs: url for pictures, url and playbackurl for
 * videos. The reply becomes an array whose first entry is the URL and, for videos, whose second is
 * the MIME type. Non-empty entries are written to item_remote_url and mime without updating
 * tracking data. Failures are logged, never thrown, and give null.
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
import com.gallavio.util.Log;
import com.gallavio.util.StringUtil;

/**
 * This component allows to get the remote url of a remote source.
 */
public class RemoteItemInfoProvider {

    private static final String TAG_LOG = RemoteItemInfoProvider.class.getSimpleName();

    private final SapiSyncSource sapiSyncSource;
    private final Configuration configuration;
    private final NetworkStatus networkStatus;

    public RemoteItemInfoProvider(SapiSyncSource sapiSyncSource, Controller controller) {
        this(sapiSyncSource, PlatformFactory.createNetworkStatus(), controller);
    }

    public RemoteItemInfoProvider(SapiSyncSource sapiSyncSource, NetworkStatus networkStatus, Controller controller) {
        this.sapiSyncSource = sapiSyncSource;
        this.configuration = controller.getConfiguration();
        this.networkStatus = networkStatus;
    }

    /**
     * Returns the looked-up array even if saving it fails; null means offline, no guid, an
     * unsupported media type or a failed lookup.
     */
    public String[] getRemoteLinkInfo(Tuple item, Table table) {
        String[] linkInfo = null;
        if (networkStatus.isConnected()) {
            linkInfo = refreshRemoteItemInfo(item);
            if (linkInfo != null) {
                //The url was refreshed, so let's keep track of its value.
                updateRemoteItemInfo(item, linkInfo, table);
            }
        }
        return linkInfo;
    }

    private String[] refreshRemoteItemInfo(Tuple item) {
        try {
            if (item.isUndefined(item.getColIndexOrThrow("guid"))) {
                // the item does not have a guid yet, so it cannot be looked up remotely
                return null;
            }
            JSONArray itemDataArray = new JSONArray();

            String[] urlField = getURLField(item);
            for( String s: urlField){
                itemDataArray.put(s);
            }

            SapiRemoteItemsRetriever remoteItemsRetriever = createSapiRemoteItemsRetriever();
            SapiRemoteItemsRetriever.RemoteItemInfo remoteItemInfo = remoteItemsRetriever.getItem(
                    item.getStringField(item.getColIndexOrThrow("guid")), itemDataArray);
            if (remoteItemInfo != null && remoteItemInfo.singleItem != null) {
                MediaJSONObject remoteItem =
                        new MediaJSONObject(remoteItemInfo.singleItem.item, remoteItemInfo.singleItem.serverUrl);
                // Which values come back depends on the media type reported by the remote item,
                // not on the local plugin used to choose the requested fields.
                return getValuesFromJSONItem(remoteItem);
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

    private void updateRemoteItemInfo(Tuple item, String[] remoteLinkInfo, Table table) {
        try {
            // Index 0 is always the URL; a MIME type exists only in two-element arrays, which
            // getValuesFromJSONItem produces for videos.
            String remoteUrl = remoteLinkInfo[0];
            String mime = null;
            if (remoteLinkInfo.length > 1){
                mime = remoteLinkInfo[1];
            }

            // Starting from a row with the same key, only non-empty values are set; for a video
            // reply with an empty MIME type, only item_remote_url is filled.
            Tuple newItem = table.createNewRow(item.getKey());
            boolean canUpdate = false;
            if (StringUtil.isNotNullNorEmpty(remoteUrl)) {
                int remoteUrlColIndex = item.getColIndexOrThrow("item_remote_url");
                newItem.setField(remoteUrlColIndex, remoteUrl);
                canUpdate = true;
            }
            if (StringUtil.isNotNullNorEmpty(mime)) {
                int mimeColIndex = item.getColIndexOrThrow("mime");
                newItem.setField(mimeColIndex, mime);
                canUpdate = true;
            }
            //Only the remote url and mime have been changed, so the item's content is not dirty.
            if (canUpdate) {
                boolean updateTracking = false;
                try {
                    // The table is opened just for this write and closed in finally, even when
                    // update throws.
                    table.open();
                    table.update(newItem, updateTracking);// local update MUST NOT update tracking information
                } finally {
                    table.close();
                }
            }
        } catch (Exception e) {
            // Storage errors are only logged; getRemoteLinkInfo still returns the refreshed
            // values.
            Log.error(TAG_LOG, "Failed to update remote path" , e);
        }
    }

    /**
     * Maps the item's local media type to the JSON field names to request; any type other than
     * picture or video gives null.
     */
    private String[] getURLField(Tuple item ){
        MediaTypePlugin mediaTypePlugin = MediaTypePluginManager.getMediaTypePluginForItem(item);
        switch (mediaTypePlugin.getMediaType()) {
            case "picture":
                return new String[]{"url"};
            case "video":
                return new String[]{"url", "playbackurl"};
            default:
                break;
        }
        return null;
    }

    /**
     * A picture yields a one-element array holding its URL. A video yields the playback URL first,
     * then its MIME type, so item_remote_url receives the playback URL rather than the plain url.
     * Other types give null.
     */
    private String[] getValuesFromJSONItem(MediaJSONObject remoteItem){
        switch (remoteItem.getMediaType()) {
            case "picture":
                return new String[]{remoteItem.getUrl()};
            case "video":
                return new String[]{remoteItem.getPlaybackUrl(), remoteItem.getPlaybackMimeType()};
            default:
                break;
        }
        return null;
    }
}
