/*
 * Contract for reading remote items; each method returns a small holder that pairs SapiSyncHandler
 * results with a timestamp or a paging position, and failures surface as SapiException.
 */
package com.gallavio.sapisync;

import com.gallavio.org.json.me.JSONArray;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Reads the remote items of a source: single items, sets of items, all items page by page and
 * the changes since an anchor.
 */
public interface SapiRemoteItemsRetriever {

    /** Opaque position of the next page of getAllItems; null when there are no more pages. */
    interface MoreToken {
    }

    /**
     * Holders with public fields and no logic, filled by the implementations.
     */
    class RemoteItemInfo {
        public SapiSyncHandler.SingleItem singleItem;
        public long timeStamp;
    }

    class RemoteItemsInfo {
        public SapiSyncHandler.FullSet dataSet;
        public long timeStamp;
        public MoreToken moreToken;
    }

    /**
     * nextAnchor is the value to pass as start to the next getRemoteChanges call, so changes are
     * read one step at a time.
     */
    class RemoteChangesInfo {
        public SapiSyncHandler.ChangesSet changesSet;
        public long nextAnchor;
    }

    RemoteItemInfo getItem(String guid) throws SapiException;

    RemoteItemInfo getItem(String guid, JSONArray fields) throws SapiException;

    RemoteItemInfo getItem(String guid, JSONArray fields, String labelId) throws SapiException;

    RemoteItemsInfo getItems(JSONArray guids) throws SapiException;

    RemoteItemsInfo getItems(JSONArray guids, JSONArray fields) throws SapiException;

    RemoteItemsInfo getAllItems(MoreToken moreToken, ArrayList<String> blacklist) throws SapiException;

    RemoteChangesInfo getRemoteChanges(long start) throws SapiException;

    void setAdditionalParams(Map<String, String> additionalParams);

    void setOrigins(List<String> origins);
}
