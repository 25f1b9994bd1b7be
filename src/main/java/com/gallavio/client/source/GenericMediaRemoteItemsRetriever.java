/*
 * Fetches remote media items through a SapiSyncHandler in three ways: by guid (one or a batch), by
 * paging through the ids of a timeline, and by incremental changes since an anchor. getAllItems
 * loads the whole id list from the timeline once, then hands out up to getItemsLimit ids per call.
 * The ids still left ride in a SafeMoreToken that the caller passes back on the next call.
 * getRemoteChanges fetches the changes of pending origins from zero and merges every change set
 * into one RemoteChangesInfo. Subclasses supply the field list used whenever no fields are given.
 */
package com.gallavio.client.source;

import androidx.annotation.NonNull;

import com.gallavio.org.json.me.JSONArray;
import com.gallavio.org.json.me.JSONException;
import com.gallavio.sapisync.SapiException;
import com.gallavio.sapisync.SapiRemoteItemsRetriever;
import com.gallavio.sapisync.SapiSyncHandler;
import com.gallavio.util.Log;
import com.gallavio.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Base retriever which provides methods to get remote items either with the
 * getTimeline, getChanges or getItem commands.
 */
public abstract class GenericMediaRemoteItemsRetriever implements SapiRemoteItemsRetriever {

    private static final String TAG_LOG = "GenericMediaRemoteItemsRetriever";

    private static final int GET_ITEMS_LIMIT_DEFAULT = 100;

    private SapiSyncHandler sapiSyncHandler;

    // Timeline related properties
    private String timelineSource;
    /**
     * The first constructor puts at most one type here; the second stores the caller's vector
     * itself.
     */
    private Vector<String> timelineTypes;

    // getChanges related properties
    private Vector<String> getChangesTypes;
    private List<String> origins;
    /**
     * Origins whose changes getRemoteChanges asks for from 0 instead of the given start, except
     * the origin "omh".
     */
    private List<String> pendingOrigins;
    private boolean includeExternalServiceChanges;

    private int getItemsLimit = GET_ITEMS_LIMIT_DEFAULT;
    /**
     * Extra query parameters for batch getItems calls, null until set; getItem ignores them and
     * builds its own map when a label id is given.
     */
    private Map<String, String> additionalParams;

    /**
     * Set only by the seven-argument constructor; otherwise null, and passed as is to
     * getTimelineItemsIds.
     */
    private String timelineSortOrder;

    /**
     * A null timeline or changes type leaves that vector empty rather than holding a null entry.
     */
    public GenericMediaRemoteItemsRetriever(SapiSyncHandler sapiSyncHandler,
                                            String       timelineSource,
                                            String       timelineType,
                                            String       getChangesType,
                                            Vector<String>      origins,
                                            List<String> pendingOrigins) {
        this.sapiSyncHandler = sapiSyncHandler;

        this.timelineSource = timelineSource;
        this.timelineTypes = new Vector<String>();
        if(timelineType != null) {
            this.timelineTypes.add(timelineType);
        }

        this.getChangesTypes = new Vector<String>();
        if(getChangesType != null) {
            this.getChangesTypes.add(getChangesType);
        }

        this.origins = origins;
        this.pendingOrigins = pendingOrigins;

        includeExternalServiceChanges = false;
    }

    /**
     * Keeps the passed vectors as they are, so later changes the caller makes to them are seen by
     * this retriever.
     */
    public GenericMediaRemoteItemsRetriever(SapiSyncHandler sapiSyncHandler,
                                            String       timelineSource,
                                            String       timelineSortOrder,
                                            Vector<String>      timelineTypes,
                                            Vector<String>      getChangesTypes,
                                            Vector<String>      origins,
                                            List<String> pendingOrigins) {
        this.sapiSyncHandler = sapiSyncHandler;

        this.timelineSource = timelineSource;
        this.timelineSortOrder = timelineSortOrder;
        this.timelineTypes = timelineTypes;

        this.getChangesTypes = getChangesTypes;

        this.origins = origins;
        this.pendingOrigins = pendingOrigins;

        includeExternalServiceChanges = false;
    }

    public String getTimelineSource() {
        return timelineSource;
    }

    public Vector<String> getTimelineTypes() {
        return timelineTypes;
    }

    public Vector<String> getGetChangesTypes() {
        return getChangesTypes;
    }

    public List<String> getPendingOrigins() {
        return pendingOrigins;
    }

    /**
     * set the include_external_service argument for the getChanges calls
     *
     * @param includeExternalServiceChanges <b>true</b> to include external
     *                                             service changes.
     *                                      <b>false</b> not to include
     *                                             external service changes.
     */
    public void setIncludeExternalServiceChanges(boolean includeExternalServiceChanges) {
        this.includeExternalServiceChanges = includeExternalServiceChanges;
    }

    /*
     * Optional additional parameters passed to the get items command
     */
    @Override
    public void setAdditionalParams(Map<String, String> additionalParams) {
        this.additionalParams = additionalParams;
    }

    @Override
    public void setOrigins(List<String> origins) {
        // Replaces the origins used by every later getItem, getItems, getAllItems and
        // getRemoteChanges call.
        this.origins = origins;
    }

    @Override
    public RemoteItemInfo getItem(String guid) throws SapiException {
        // Uses the subclass field list, rebuilt on each call.
        return getItem(guid, getFieldsAsJSONArray());
    }

    @Override
    public RemoteItemInfo getItem(String guid, JSONArray fields) throws SapiException {
        return getItem(guid, fields, null);
    }

    @Override
    public RemoteItemInfo getItem(String guid, JSONArray fields, String labelId) throws SapiException {

        RemoteItemInfo info = new RemoteItemInfo();
        try {
            // Only checks that the guid parses as a long and discards the value; for example
            // "12345" passes, while "abc" throws SapiException.Unknown with the parse error
            // attached as suppressed.
            Long.parseLong(guid);
        } catch (NumberFormatException e) {
            Log.debug(TAG_LOG, () -> e.getMessage());
            SapiException sapiException = new SapiException.Unknown();
            sapiException.addSuppressed(e);
            throw sapiException;
        }

        // A label id scopes the request by shared_labelid and sends null origins; without one, the
        // origins are sent as a comma-separated list. This local map hides the field, so
        // setAdditionalParams has no effect here.
        Map<String, String> additionalParams = null;
        String origins = null;
        if (labelId != null) {
            additionalParams = new HashMap<String, String>();
            additionalParams.put("shared_labelid", labelId);
        } else {
            origins = StringUtil.toCommaSeparatedList(this.origins);
        }
        info.singleItem = sapiSyncHandler.getItem(guid, fields, origins, additionalParams);
        info.timeStamp = info.singleItem.timeStamp;
        return info;
    }

    @Override
    public RemoteItemsInfo getItems(JSONArray guids) throws SapiException {
        return getItems(guids, getFieldsAsJSONArray());
    }

    @Override
    public RemoteItemsInfo getItems(JSONArray guids, JSONArray fields) throws SapiException {
        // Null or empty guids give a null result, leaving dataSet and timeStamp unset; moreToken
        // is always null because this call does not page.
        SapiSyncHandler.FullSet result = getRemoteItems(guids, fields);
        RemoteItemsInfo info = new RemoteItemsInfo();
        info.moreToken = null;
        if(result != null) {
            info.dataSet = result;
            info.timeStamp = result.timeStamp;
        }
        return info;
    }

    @Override
    public RemoteItemsInfo getAllItems(MoreToken moreToken, ArrayList<String> blacklist) throws SapiException {

        // Only tokens made by this class can be passed back; any other MoreToken fails this cast.
        SafeMoreToken safeMoreToken = (SafeMoreToken)moreToken;

        SapiSyncHandler.ItemsIdsSet remoteItemsIds = null;
        // A new timeline fetch happens on the first call (null token) or when the token has no ids
        // left.
        if (safeMoreToken == null || safeMoreToken.currentItemsIdsSet.ids.isEmpty()) {
            remoteItemsIds = getRemoteItemsIds();
        } else {
            remoteItemsIds = safeMoreToken.currentItemsIdsSet;
        }

        JSONArray GUIDsArray = new JSONArray();

        // Takes ids from the front of the shared list, so the token's list shrinks. With a limit
        // of 100 and 250 ids, the pages hold 100, 100 and 50, and the last one has no token.
        // Blacklisted ids are dropped without counting toward the limit.
        while (GUIDsArray.length() < getItemsLimit && !remoteItemsIds.ids.isEmpty()) {
            String id = remoteItemsIds.ids.remove(0);
            if(blacklist != null && blacklist.contains(id)) {
                Log.trace(TAG_LOG, () -> "skipping item id: " + id);
            } else {
                GUIDsArray.put(id);
            }
        }

        // If every id taken was blacklisted, the array is empty and dataSet becomes null.
        SapiSyncHandler.FullSet result = getRemoteItems(GUIDsArray, getFieldsAsJSONArray());

        RemoteItemsInfo info = new RemoteItemsInfo();
        info.dataSet = result;
        // Every page carries the timestamp of the timeline id fetch, not of the item fetch.
        info.timeStamp = remoteItemsIds.timeStamp;

        // moreToken stays null once the ids run out, which marks the last page.
        if (!remoteItemsIds.ids.isEmpty()) {
            info.moreToken = new SafeMoreToken(remoteItemsIds);
        }

        return info;
    }

    @Override
    public RemoteChangesInfo getRemoteChanges(long start) throws SapiException {
        RemoteChangesInfo changes = new RemoteChangesInfo();
        
        // Splits only when start is above 0 and some origin is pending. For example, with origins
        // [a,b,c] and pending [b], b is fetched from 0 on its own while a and c are fetched
        // together from start.
        if(start > 0 && pendingOrigins != null && pendingOrigins.size() > 0) {
            Vector<String> notPendingOrigins = new Vector<>();
            for (String origin : origins) {
                if (pendingOrigins.contains(origin) && !"omh".equals(origin)) {
                    putChangesSet(changes, sapiSyncHandler.getIncrementalChanges(
                            0,
                            getChangesTypes,
                            origin,
                            includeExternalServiceChanges
                    ));
                } else {
                    notPendingOrigins.add(origin);
                }
            }
            if (!notPendingOrigins.isEmpty()) {
                putChangesSet(changes, sapiSyncHandler.getIncrementalChanges(
                        start,
                        getChangesTypes,
                        StringUtil.toCommaSeparatedList(notPendingOrigins),
                        includeExternalServiceChanges
                ));
            }
        } else {
            // With start 0 or no pending origins, all origins go in one request from start.
            putChangesSet(changes, sapiSyncHandler.getIncrementalChanges(
                    start,
                    getChangesTypes,
                    StringUtil.toCommaSeparatedList(origins),
                    includeExternalServiceChanges
            ));
        }
        return changes;
    }

    /**
     * Null sets are skipped. The first non-null set becomes the result and sets nextAnchor from
     * its timeStamp; later sets are appended to it without changing nextAnchor.
     */
    private void putChangesSet(RemoteChangesInfo changes, SapiSyncHandler.ChangesSet set) {
        if (set != null) {
            if (changes.changesSet == null) {
                changes.changesSet = set;
                changes.nextAnchor = set.timeStamp;
            } else {
                join(set, changes.changesSet);
            }
        }
    }

    private void join(SapiSyncHandler.ChangesSet fromSet, SapiSyncHandler.ChangesSet toSet) {
        // Each list gets fresh arrays holding toSet's entries followed by fromSet's.
        toSet.added = join(toSet.added, fromSet.added);
        toSet.updated = join(toSet.updated, fromSet.updated);
        toSet.deleted = join(toSet.deleted, fromSet.deleted);
    }

    /**
     * Either input may be null and the result is always a new array; on a JSONException the part
     * copied so far is returned.
     */
    private JSONArray join(JSONArray changes1, JSONArray changes2) {
        JSONArray joined = new JSONArray();
        try {
            if (changes1 != null) {
                for (int i = 0; i < changes1.length(); i++) {
                    joined.put(changes1.get(i));
                }
            }
            if (changes2 != null) {
                for (int i = 0; i < changes2.length(); i++) {
                    joined.put(changes2.get(i));
                }
            }
        } catch (JSONException e) {
            Log.error(TAG_LOG, () -> "Failed to join JSONArray items", e);
        }
        return joined;
    }

    // ----------------------------------------------------------- Private methods
    private SapiSyncHandler.ItemsIdsSet getRemoteItemsIds() throws SapiException {
        // Fetches every id of the timeline in one call, using the configured source, sort order,
        // types and origins.
        return sapiSyncHandler.getTimelineItemsIds(
                timelineSource,
                "yearly",
                timelineSortOrder,
                timelineTypes,
                origins
        );
    }

    private SapiSyncHandler.FullSet getRemoteItems(JSONArray ids, JSONArray fields) throws SapiException {

        // Returns null without calling the server when there are no ids to ask for.
        if (ids == null || ids.length() == 0) {
            return null;
        }
        return sapiSyncHandler.getItems(ids, fields, StringUtil.toCommaSeparatedList(origins), additionalParams);
    }

    /**
     * Holds the same ItemsIdsSet that getAllItems removes ids from, so the remaining ids live in
     * the token between calls.
     */
    private class SafeMoreToken implements MoreToken {
        public SapiSyncHandler.ItemsIdsSet currentItemsIdsSet = null;

        private SafeMoreToken(SapiSyncHandler.ItemsIdsSet itemsIdsSet) {
            this.currentItemsIdsSet = itemsIdsSet;
        }
    }

    /**
     * Counts only the ids accepted into one getAllItems page.
     */
    public void setGetItemsLimit(int getItemsLimit) {
        this.getItemsLimit = getItemsLimit;
    }

    /**
     * Keeps the order of getFields in the array sent to the server.
     */
    private JSONArray getFieldsAsJSONArray() {
        List<String> fields = getFields();
        JSONArray array = new JSONArray();
        for (String field: fields) {
            array.put(field);
        }
        return array;
    }

    /**
     * Must not return null; it supplies the fields for every call made without explicit fields.
     */
    @NonNull
    public abstract List<String> getFields();
}
