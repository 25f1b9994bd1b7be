/*
 * Asks the server for the transcoding status and playback URL of a set of video items and writes
 * the answers back into the source's metadata table. getTranscodingStatuses turns the stored guid
 * strings into numeric ids through getIds and fetches the two fields through the sync source's
 * remote items retriever. It then builds a MediaSyncItem from each returned JSON item and fills a
 * tuple keyed by the local id mapped from its guid. All tuples are applied in one bulk update
 * while the table is open. Library exceptions reach the caller as SapiException subtypes.
 */
package com.gallavio.client.source;

import com.gallavio.client.mediatype.video.VideoTupleFiller;
import com.gallavio.org.json.me.JSONArray;
import com.gallavio.org.json.me.JSONException;
import com.gallavio.org.json.me.JSONObject;
import com.gallavio.platform.NetworkStatus;
import com.gallavio.platform.PlatformFactory;
import com.gallavio.sapisync.NotSupportedCallException;
import com.gallavio.sapisync.SapiException;
import com.gallavio.sapisync.SapiRemoteItemsRetriever;
import com.gallavio.sapisync.SapiSyncHandler;
import com.gallavio.sapisync.source.SapiSyncSource;
import com.gallavio.storage.Table;
import com.gallavio.storage.Tuple;
import com.gallavio.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Vector;

/**
 * Fetches the transcoding status of videos from the server, using the SAPI
 */
public class TranscodingStatusFetcher {

    private static final String TAG_LOG = Labels.class.getSimpleName();
    
    private SapiSyncHandler  sapiSyncHandler;
    private Vector<String> guids = new Vector<String>();
        
    /**
     * The vector is kept as passed. If it is null or empty, getTranscodingStatuses does nothing.
     */
    public TranscodingStatusFetcher(Vector<String> guids, SapiSyncHandler sapiSyncHandler) {
        
        this.guids = guids;
        this.sapiSyncHandler = sapiSyncHandler;
        
    }
            
    public void getTranscodingStatuses(SourcePlugin sourcePlugin, NetworkStatus ns) throws SapiException {
        // Returns before touching the network when there is nothing to ask for.
        if (guids == null || guids.size() <= 0) {
            return;
        }
        try {
            // When offline, the method returns normally without updating anything.
            if (ns.isConnected()) {
                if (Log.isLoggable(Log.TRACE)) {
                   Log.trace(TAG_LOG, "Starting to get Transcoding Statuses");
                }
                                
                Vector<Table.BulkOperation> updateOperations = new Vector<Table.BulkOperation>();
                Table metadataTable = sourcePlugin.getMetadataTable();
                
                // Only these two fields are requested from the server for each item.
                JSONArray fields = new JSONArray();
                fields.put("transcodingstatus");
                fields.put("playbackurl");
                
                SapiRemoteItemsRetriever.RemoteItemsInfo remoteItemsInfo;
                
                // A SapiException from the retrieval is logged and swallowed, so the caller sees a
                // normal return with no update. The cast requires the plugin's sync source to be a
                // SapiSyncSource.
                try {
                    remoteItemsInfo = ((SapiSyncSource) sourcePlugin.getSyncSource())
                            .createSapiRemoteItemsRetriever(sapiSyncHandler).getItems(getIds(), fields);
                } catch (SapiException se) {
                    Log.error(TAG_LOG, "Error getting status from server", se);
                    return;
                }
                
                JSONArray items = remoteItemsInfo.dataSet.items;
                                                
                if (items == null) {
                    return;
                }
                
                // The table is opened only once there are items to write. The finally below closes
                // it even if filling or the bulk update throws.
                metadataTable.open();
                try {
                
                TupleFiller tupleFiller = new VideoTupleFiller(null, PlatformFactory.createMediaUtils());
                
                HashMap<String, Long> guidsIdsMapping = sourcePlugin.getGuidsIdsMapping();
                
                for (int i=0; i<items.length(); i++) {
                    
                    JSONObject item =   items.getJSONObject(i);
                    // The server's "id" string becomes the item key. If it is missing, getString
                    // throws a JSONException, which is rethrown as SapiException.Unknown.
                    MediaSyncItem syncItem = new MediaSyncItem(item.getString("id"), null, 'N', null, item, null);
                        
                    // The row id comes from the plugin's guid-to-local-id mapping, so the update
                    // operation below addresses the row stored locally for that guid.
                    Tuple tuple = metadataTable.createNewRow(guidsIdsMapping.get(syncItem.getKey()));
                    tupleFiller.populateTupleWithMetadata(tuple, null, syncItem);
                    
                    // 1 is the update bulk operation
                    updateOperations.add(metadataTable.new BulkOperation(1, tuple));
                }
                
                if (!updateOperations.isEmpty()) {
                    if (Log.isLoggable(Log.TRACE)) {
                        Log.trace(TAG_LOG, "Updating " + updateOperations.size() + " video transcoding status");
                    }
                    
                    // A failed bulk update is only logged, and the method still returns normally.
                    try {
                        metadataTable.bulkOperations(updateOperations);
                    } catch (Table.BulkOperationException e) {
                        Log.error(TAG_LOG, "ERROR updating bulk video transcoding status",e);
                    }
                }
                } finally {
                    metadataTable.close();
                }
            }
        } catch (NotSupportedCallException e) {
            // Translates the three library exceptions into SapiException subtypes: an unsupported
            // call becomes CallNotSupported, malformed JSON becomes Unknown and I/O failures
            // become NoConnection.
            Log.error(TAG_LOG, "Server doesn't support the SAPI call", e);
            throw new SapiException.CallNotSupported();
        } catch (JSONException e) {
            Log.error(TAG_LOG, "Server SAPI exception unknown", e);
            throw new SapiException.Unknown();
        } catch (IOException e) {
            Log.error(TAG_LOG, "Server SAPI no connection", e);
            throw new SapiException.NoConnection();
        } 
    }
    
    /**
     * Every guid must be a decimal number, for example "42" becomes 42, and order is kept. Any
     * other string makes Long.parseLong throw an unchecked NumberFormatException that is not
     * caught in getTranscodingStatuses.
     */
    private JSONArray getIds() throws UnsupportedEncodingException {
        JSONArray ids = new JSONArray();
        for (String guid : guids) {
            ids.put(Long.parseLong(guid));
        }
        
        return ids;
    }
}
