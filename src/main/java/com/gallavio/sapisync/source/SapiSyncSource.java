/*
 * Contract that a SAPI sync source fulfils on top of thumbnail naming: mapping server guids to
 * local ids, creating a remote-items retriever bound to a sync handler, and building sync items
 * from server JSON. It also lists every item guid, says whether binaries are exchanged, and lists
 * the supported origins.
 */
package com.gallavio.sapisync.source;

import com.gallavio.client.source.ThumbnailsNameProvider;
import com.gallavio.org.json.me.JSONException;
import com.gallavio.org.json.me.JSONObject;
import com.gallavio.sapisync.SapiRemoteItemsRetriever;
import com.gallavio.sapisync.SapiSyncHandler;

import java.util.ArrayList;
import java.util.Vector;

public interface SapiSyncSource extends ThumbnailsNameProvider {

    /**
     * Lower-case origin identifier strings shared by implementations.
     */
    String ORIGIN_FACEBOOK      = "facebook";
    String ORIGIN_DROPBOX       = "dropbox";
    String ORIGIN_INSTAGRAM     = "instagram";
    String ORIGIN_ONEMEDIAHUB   = "omh";
    String ORIGIN_GMAIL         = "gmail";

    String getItemLuid(String guid);

    SapiRemoteItemsRetriever createSapiRemoteItemsRetriever(SapiSyncHandler syncHandler);

    /**
     * Throws JSONException when the item JSON cannot be turned into an item.
     */
    SapiSyncItem createSyncItem(String guid, String folder, char type, String mimeType, JSONObject itemJsonObject, String serverUrl) throws JSONException;

    ArrayList<String> getAllItemsGuids();

    boolean exchangesBinaries();

    /**
     * Get the supported origins of the source
     * @return the supported origins
     */
    Vector<String> getSupportedOrigins();
}
