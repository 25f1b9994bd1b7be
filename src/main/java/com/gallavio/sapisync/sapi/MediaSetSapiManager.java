/*
 * Builds the request bodies for creating a media set, either from a list of item ids with an
 * optional description or from an existing label, and hands them to callMediaSetSapi from the base
 * class. If building the body or the call raises an exception, both builders log it and return
 * null instead of throwing.
 */
package com.gallavio.sapisync.sapi;

import com.gallavio.client.entity.MediaSetLandingPageResponse;
import com.gallavio.client.source.Label;
import com.gallavio.org.json.me.JSONArray;
import com.gallavio.org.json.me.JSONObject;
import com.gallavio.util.Log;
import com.gallavio.util.StringUtil;

import java.util.List;

public class MediaSetSapiManager extends BaseMediaSetSapiManager {

    private static final String TAG_LOG = MediaSetSapiManager.class.getSimpleName();


    public MediaSetSapiManager(SapiHandler sapiHandler) {
        super(sapiHandler);
    }

    @Override
    public MediaSetLandingPageResponse saveMediaSetForItems(List<String> itemIds) {
        // The cast selects the String overload, so the set is saved with no description.
        return saveMediaSetForItems(itemIds, (String)null);
    }

    @Override
    public MediaSetLandingPageResponse saveMediaSetForItems(List<String> itemIds, String description) {
        if (Log.isLoggable(Log.TRACE)) {
            Log.trace(TAG_LOG, () -> "saveMediaSetForItems");
        }
        try {
            JSONObject jsonData = new JSONObject();

            JSONObject data = new JSONObject();
            JSONObject set = new JSONObject();
            JSONArray items = new JSONArray();

            for (String itemId : itemIds) {
                items.put(itemId);
            }
            // When the description is null or empty the key is left out entirely, rather than sent
            // blank.
            if (!StringUtil.isNullOrEmpty(description)) {
                set.put("description", description);
            }
            // The resulting body is {data: {set: {description?, items: [ids]}}}.
            set.put("items", items);
            data.put("set", set);
            jsonData.put("data", data);

            return callMediaSetSapi(jsonData);
        } catch (Exception e) {
            Log.error(TAG_LOG, () -> "Error creating the JSON request", e);
        }
        return null;
    }

    @Override
    public MediaSetLandingPageResponse saveMediaSetForLabel(Label label) {
        if (Log.isLoggable(Log.TRACE)) {
            Log.trace(TAG_LOG, () -> "saveMediaSetForLabel");
        }
        try {
            JSONObject jsonData = new JSONObject();

            JSONObject data = new JSONObject();
            JSONObject set = new JSONObject();

            // The label GUID must be numeric because it is sent as a Long. A non-numeric GUID
            // throws NumberFormatException, which the catch below logs before the method returns
            // null.
            set.put("labelid", Long.valueOf(label.getGuid()));
            data.put("set", set);
            jsonData.put("data", data);

            return callMediaSetSapi(jsonData);
        } catch (Exception e) {
            Log.error(TAG_LOG, () -> "Error creating the JSON request", e);
        }
        return null;
    }
}
