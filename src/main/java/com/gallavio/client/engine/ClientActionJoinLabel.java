/*
 * Handles the join-label client action. It reads the token, source name and source types from the
 * URI query and packs them into a JSON object. The JSON is stored as a string in the JOIN_LABEL
 * global property for later use. If building the JSON fails, the error is logged and nothing is
 * stored.
 */
package com.gallavio.client.engine;

import com.gallavio.client.controller.Controller;
import com.gallavio.org.json.me.JSONException;
import com.gallavio.org.json.me.JSONObject;
import com.gallavio.util.Log;
import com.gallavio.util.StringUtil;

import java.net.URI;
import java.util.Map;
import java.util.Vector;

public class ClientActionJoinLabel implements ClientActionUrlManager.ClientActionHandler {

    public static final String PARAMETER_JOIN_LABEL_TOKEN = "joinLabelToken";
    public static final String PARAMETER_JOIN_LABEL_NAME = "sourceName";
    public static final String PARAMETER_JOIN_LABEL_SOURCE_TYPES = "sourceTypes";
    private static final String TAG_LOG = "ClientActionJoinLabel";

    @Override
    public void handleUri(URI route) {
        /*
          The query carries the parameters, e.g.:
          ...?joinLabelToken=XXXX&sourceName=image&sourceTypes=gallery
         */
        Map<String, Vector<String>> parameters = StringUtil.getUrlQueryParameters(route.toString());
        // The JSON value is read from the "sourceName" parameter, although the local variable is
        // called albumName.
        String token = parameters.get(PARAMETER_JOIN_LABEL_TOKEN).get(0);
        String albumName = parameters.get(PARAMETER_JOIN_LABEL_NAME).get(0);
        String sourceTypes = parameters.get(PARAMETER_JOIN_LABEL_SOURCE_TYPES).get(0);
        try {
            JSONObject json = composeJson(token, albumName, sourceTypes);
            // For example, the query joinLabelToken=XXXX&sourceName=image&sourceTypes=gallery is
            // stored as {"joinLabelToken":"XXXX","sourceName":"image","sourceTypes":"gallery"}.
            Controller.getGlobalProperties().put(Controller.GlobalProperty.JOIN_LABEL, json.toString());
        } catch (JSONException e) {
            Log.error(TAG_LOG, "Error while composing join album json", e);
        }
    }

    /**
     * Each null value is left out, so the JSON holds only the keys that had a value. The key names
     * are the same as the URI parameter names.
     */
    private JSONObject composeJson(String token, String name, String sourceTypes) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        if (token != null){
            jsonObject.put(PARAMETER_JOIN_LABEL_TOKEN, token);
        }
        if (name != null){
            jsonObject.put(PARAMETER_JOIN_LABEL_NAME, name);
        }
        if (sourceTypes != null){
            jsonObject.put(PARAMETER_JOIN_LABEL_SOURCE_TYPES, sourceTypes);
        }
        return jsonObject;
    }
}
