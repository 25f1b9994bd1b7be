/*
 * Wraps SapiHandler with the synchronization calls and turns every outcome into a data holder or a
 * SapiException. Each public call builds its query parameters and goes through call, which maps
 * transport and HTTP failures to SapiException codes. It then goes through
 * checkForCommonSapiErrorCodesAndThrowSapiException, which raises the server's own error, and only
 * after that reads the "data" member. The shared state is the handler and the session id, which
 * login sets and logout clears; the validation key lives in SapiStore.
 */
package com.gallavio.sapisync;

import com.gallavio.client.configuration.Configuration;
import com.gallavio.org.json.me.JSONArray;
import com.gallavio.org.json.me.JSONException;
import com.gallavio.org.json.me.JSONObject;
import com.gallavio.sapisync.sapi.SapiHandler;
import com.gallavio.sapisync.sapi.SapiStore;
import com.gallavio.util.Log;
import com.gallavio.util.StringUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * The SAPI calls of synchronization: login/logout, the ids and metadata of remote media items and
 * the incremental changes since an anchor. Every failure is reported as a SapiException: server
 * error codes as they are, HTTP statuses as "HTTP-&lt;status&gt;", missing connection as
 * NO_CONNECTION, unreadable replies as UNKNOWN.
 */
public class SapiSyncHandler {

    private static final String TAG_LOG = SapiSyncHandler.class.getSimpleName();

    private static final String DATA = "data";
    /**
     * The top-level "responsetime" of every reply becomes the timeStamp of the returned holder, 0
     * when it is absent.
     */
    private static final String RESPONSE_TIME = "responsetime";

    /** Metadata of a set of items; serverUrl prefixes the relative media urls of the items. */
    public static class FullSet {
        public JSONArray items;
        public String serverUrl;
        public long timeStamp;
    }

    /** Metadata of one item. */
    public static class SingleItem {
        public JSONObject item;
        public String serverUrl;
        public long timeStamp;
    }

    /** Ids of the remote items, in timeline order. */
    public static class ItemsIdsSet {
        public List<String> ids = new ArrayList<>();
        public long timeStamp;
    }

    /** Ids added, updated and deleted since an anchor; timeStamp is the next anchor. */
    public static class ChangesSet {
        public JSONArray added = new JSONArray();
        public JSONArray updated = new JSONArray();
        public JSONArray deleted = new JSONArray();
        /**
         * Left null when the reply has no "externalservices" array, unlike the three lists above,
         * which start empty.
         */
        public JSONArray externalServices;
        public long timeStamp;
    }

    private final SapiHandler sapiHandler;
    /**
     * Set by login from the reply's "jsessionid" (null when that is absent) and cleared by logout;
     * nothing else writes it.
     */
    private String lastUsedJSessionId;

    public SapiSyncHandler(Configuration configuration) {
        // The handler takes its credentials from the provider of the configuration, so login needs
        // no arguments.
        this.sapiHandler = new SapiHandler(configuration, configuration.getCredentialsProvider());
    }

    /**
     * POST /sapi/login?action=login with the credentials of the configuration; keeps the session
     * id and the validation key of the reply.
     */
    public void login() throws SapiException {
        Vector<String> params = new Vector<>();
        // rememberme=true is the only query parameter that login adds.
        params.addElement("rememberme=true");
        JSONObject response = call("login", "login", params, null, "POST");
        // throwUnknown is false here, so a null reply passes this check and the data test below
        // reports it as Unknown; a reply carrying a server error code throws that code first.
        checkForCommonSapiErrorCodesAndThrowSapiException(response, "Login failed", false);
        JSONObject data = response != null ? response.optJSONObject(DATA) : null;
        if (data == null) {
            throw new SapiException.Unknown();
        }
        lastUsedJSessionId = data.has("jsessionid") ? data.optString("jsessionid") : null;
        if (data.has("validationkey")) {
            // Overwritten only when the reply has a validation key; when the key is absent, the
            // stored one stays in place.
            SapiStore.getInstance().updateValidationKey(data.optString("validationkey"));
        }
    }

    /** GET /sapi/login?action=logout; forgets the session. */
    public void logout() throws SapiException {
        try {
            JSONObject response = call("login", "logout", null, null, "GET");
            checkForCommonSapiErrorCodesAndThrowSapiException(response, "Logout failed", false);
        } finally {
            // In a finally block, so the session and SapiStore are cleared even when the logout
            // call or its check throws.
            lastUsedJSessionId = null;
            SapiStore.getInstance().reset();
        }
    }

    public String getLastUsedJSessionId() {
        return lastUsedJSessionId;
    }

    /**
     * POST /sapi/media?action=get with {"data":{"ids":[...],"fields":[...]}}, filtered by the
     * comma separated origins (if any) and the additional parameters.
     */
    public FullSet getItems(JSONArray ids, JSONArray fields, String origins,
            Map<String, String> additionalParams) throws SapiException {
        JSONObject response = getMedia(ids, fields, origins, additionalParams);
        try {
            // getMedia has already thrown on a null reply, so response is non-null here; a missing
            // "data" throws JSONException, which is reported as Unknown.
            JSONObject data = response.getJSONObject(DATA);
            FullSet set = new FullSet();
            // A reply without "media" gives an empty array, so callers can always take its length.
            set.items = data.has("media") ? data.getJSONArray("media") : new JSONArray();
            set.serverUrl = data.optString("mediaserverurl");
            set.timeStamp = response.optLong(RESPONSE_TIME, 0);
            return set;
        } catch (JSONException e) {
            Log.error(TAG_LOG, "Cannot read items response", e);
            throw new SapiException.Unknown();
        }
    }

    /** Like getItems for a single id; the item is null when the server does not return it. */
    public SingleItem getItem(String guid, JSONArray fields, String origins,
            Map<String, String> additionalParams) throws SapiException {
        JSONArray ids = new JSONArray();
        // Example: guid "42" becomes ids ["42"]; if the media array of the reply is empty, item is
        // null while serverUrl and timeStamp are still filled.
        ids.put(guid);
        FullSet set = getItems(ids, fields, origins, additionalParams);
        SingleItem single = new SingleItem();
        // optJSONObject also yields null when the first entry is not an object.
        single.item = set.items.length() > 0 ? set.items.optJSONObject(0) : null;
        single.serverUrl = set.serverUrl;
        single.timeStamp = set.timeStamp;
        return single;
    }

    /**
     * GET /sapi/profile/changes?action=get&from=..&type=..[&origin=..][&externalservices=true]:
     * the ids of the given types changed since "from" ("data":{"&lt;type&gt;":{"N":[],"U":[],"D":[]}}).
     */
    public ChangesSet getIncrementalChanges(long from, Vector<String> types, String origins,
            boolean includeExternalServices) throws SapiException {
        Vector<String> params = new Vector<>();
        params.addElement("from=" + from);
        // Types are sent comma separated, so [picture, video] becomes type=picture,video; origins
        // is already a comma separated string and is sent as it is.
        params.addElement("type=" + StringUtil.toCommaSeparatedList(types));
        if (StringUtil.isNotNullNorEmpty(origins)) {
            params.addElement("origin=" + origins);
        }
        if (includeExternalServices) {
            params.addElement("include_external_service=true");
        }
        JSONObject response = call("profile/changes", "get", params, null, "GET");
        // throwUnknown is true, so a null reply fails here and response is non-null below.
        checkForCommonSapiErrorCodesAndThrowSapiException(response, "Get changes failed", true);
        try {
            JSONObject data = response.getJSONObject(DATA);
            ChangesSet set = new ChangesSet();
            // Only the requested types are read, and their N, U and D lists are merged in type
            // order: picture {"N":[1,2]} and video {"N":[3],"D":[4]} give added [1,2,3], updated
            // [] and deleted [4]. A type missing from data adds nothing.
            for (String type : types) {
                JSONObject changes = data.optJSONObject(type);
                if (changes != null) {
                    append(set.added, changes.optJSONArray("N"));
                    append(set.updated, changes.optJSONArray("U"));
                    append(set.deleted, changes.optJSONArray("D"));
                }
            }
            set.externalServices = data.optJSONArray("externalservices");
            set.timeStamp = response.optLong(RESPONSE_TIME, 0);
            return set;
        } catch (JSONException e) {
            Log.error(TAG_LOG, "Cannot read changes response", e);
            throw new SapiException.Unknown();
        }
    }

    /**
     * GET /sapi/&lt;source&gt;/timeline?action=get&period=..&type=..[&origin=..][&order=..]: the ids
     * of all the remote items ("data":{"ids":[...]}).
     */
    public ItemsIdsSet getTimelineItemsIds(String source, String period, String sortOrder,
            Vector<String> types, List<String> origins) throws SapiException {
        Vector<String> params = new Vector<>();
        params.addElement("period=" + period);
        params.addElement("type=" + StringUtil.toCommaSeparatedList(types));
        // Unlike getIncrementalChanges, origins here is a list that this method joins; a null or
        // empty list sends no origin filter.
        if (origins != null && !origins.isEmpty()) {
            params.addElement("origin=" + StringUtil.toCommaSeparatedList(origins));
        }
        // No order parameter is sent when sortOrder is null.
        if (sortOrder != null) {
            params.addElement("order=" + sortOrder);
        }
        JSONObject response = call(source + "/timeline", "get", params, null, "GET");
        checkForCommonSapiErrorCodesAndThrowSapiException(response, "Get timeline failed", true);
        ItemsIdsSet set = new ItemsIdsSet();
        // A reply without "data" or without "ids" yields an empty id list rather than an error.
        JSONObject data = response.optJSONObject(DATA);
        JSONArray ids = data != null ? data.optJSONArray("ids") : null;
        if (ids != null) {
            for (int i = 0; i < ids.length(); i++) {
                // Ids are read with optString, so numeric ids arrive as text.
                set.ids.add(ids.optString(i));
            }
        }
        set.timeStamp = response.optLong(RESPONSE_TIME, 0);
        return set;
    }

    /**
     * GET /sapi/media?action=count[&origin=..]: whether the user has any media item online.
     * HTTP errors are thrown as they are (405 means the server cannot tell).
     */
    public boolean getRemoteMediaItemsExistence(Vector<String> origins) throws SapiException, IOException {
        Vector<String> params = new Vector<>();
        if (origins != null && !origins.isEmpty()) {
            params.addElement("origin=" + StringUtil.toCommaSeparatedList(origins));
        }
        try {
            // Calls sapiHandler directly instead of call, so HttpErrorException and other
            // IOExceptions reach the caller unchanged rather than becoming SapiException codes.
            JSONObject response = sapiHandler.query("media", "count", params, null, null, "GET");
            // throwUnknown is true, so a null reply throws Unknown before getJSONObject is
            // reached.
            checkForCommonSapiErrorCodesAndThrowSapiException(response, "Get media count failed", true);
            // A missing "data" throws JSONException, reported as Unknown; a missing "count" reads
            // 0 and gives false.
            return response.getJSONObject(DATA).optLong("count", 0) > 0;
        } catch (JSONException e) {
            Log.error(TAG_LOG, "Cannot read media count response", e);
            throw new SapiException.Unknown();
        }
    }

    /**
     * Throws the SapiException of the error carried by the response. Without an error code (or
     * without a response) it throws SapiException.Unknown when throwUnknown is set and a
     * response without an error member passes.
     */
    public static void checkForCommonSapiErrorCodesAndThrowSapiException(JSONObject response,
            String logMessage, boolean throwUnknown) throws SapiException {
        // Trace: a null reply with throwUnknown false returns silently; {"data":{}} returns;
        // {"error":{"code":"LAB-1017"}} throws a SapiException with that code; {"error":"text"}
        // has an empty code and throws Unknown whatever throwUnknown is.
        if (response == null) {
            if (throwUnknown) {
                Log.error(TAG_LOG, (logMessage != null ? logMessage : "SAPI call failed") + ": no response");
                throw new SapiException.Unknown();
            }
            return;
        }
        SapiResultError error = SapiResultError.extractFromSapiResponse(response);
        if (error == null) {
            return;
        }
        // The error is logged before either throw, with a default prefix when logMessage is null.
        Log.error(TAG_LOG, (logMessage != null ? logMessage : "SAPI call failed") + ": " + error);
        if (StringUtil.isNotNullNorEmpty(error.getCode())) {
            throw error.toSapiException();
        }
        throw new SapiException.Unknown();
    }

    private JSONObject getMedia(JSONArray ids, JSONArray fields, String origins,
            Map<String, String> additionalParams) throws SapiException {
        Vector<String> params = new Vector<>();
        // Origins and each additional entry become key=value query parameters, added in the
        // iteration order of the map.
        if (StringUtil.isNotNullNorEmpty(origins)) {
            params.addElement("origin=" + origins);
        }
        if (additionalParams != null) {
            for (Map.Entry<String, String> param : additionalParams.entrySet()) {
                params.addElement(param.getKey() + "=" + param.getValue());
            }
        }
        JSONObject body = new JSONObject();
        try {
            JSONObject request = new JSONObject();
            request.put("ids", ids);
            // fields is optional: without it, the body carries only "ids".
            if (fields != null) {
                request.put("fields", fields);
            }
            body.put(DATA, request);
        } catch (JSONException e) {
            // A put failure is reported as Unknown, the same as an unreadable reply.
            throw new SapiException.Unknown();
        }
        JSONObject response = call("media", "get", params, body, "POST");
        checkForCommonSapiErrorCodesAndThrowSapiException(response, "Get items failed", true);
        // Non-null here, since the check above throws on a null reply.
        return response;
    }

    private JSONObject call(String resource, String action, Vector<String> params,
            JSONObject body, String method) throws SapiException {
        try {
            // The cast fixes the static type of the null argument, which decides the query
            // overload that is chosen.
            return sapiHandler.query(resource, action, params, (Hashtable) null, body, method);
        } catch (NotSupportedCallException e) {
            throw new SapiException.CallNotSupported();
        } catch (PaymentRequiredException e) {
            throw new SapiException.PaymentRequired();
        } catch (HttpErrorException e) {
            throw new SapiException("HTTP-" + e.getCode(), e.getMessage());
        } catch (IOException e) {
            Log.error(TAG_LOG, "SAPI " + resource + " " + action + " failed", e);
            throw new SapiException.NoConnection();
        } catch (JSONException e) {
            Log.error(TAG_LOG, "Invalid SAPI " + resource + " " + action + " response", e);
            throw new SapiException.Unknown();
        }
    }

    /**
     * Copies each element of from onto the end of to; a null from adds nothing, which covers
     * change lists that the reply leaves out.
     */
    private static void append(JSONArray to, JSONArray from) throws JSONException {
        if (from != null) {
            for (int i = 0; i < from.length(); i++) {
                to.put(from.get(i));
            }
        }
    }
}
