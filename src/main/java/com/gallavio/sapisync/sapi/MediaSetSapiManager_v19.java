/*
 * Builds the JSON request bodies for creating a media set on older servers and sends them through
 * the inherited callMediaSetSapi. Both variants nest the set under data, as in
 * {"data":{"set":{...}}}; item sets carry the list of guids plus a description, and label sets
 * carry the label name and a numeric label id. When no description is given for items, one is
 * built from a localized template using the plugin tag, the item count and the user's visible
 * name. Any failure while building or sending is logged and turned into a null result.
 */
package com.gallavio.sapisync.sapi;

import com.gallavio.client.configuration.Configuration;
import com.gallavio.client.entity.MediaSetLandingPageResponse;
import com.gallavio.client.localization.Localization;
import com.gallavio.client.refreshable.RefreshablePlugin;
import com.gallavio.client.source.Label;
import com.gallavio.domain.profile.ProfileHelper;
import com.gallavio.org.json.me.JSONArray;
import com.gallavio.org.json.me.JSONObject;
import com.gallavio.util.Log;
import com.gallavio.util.StringUtil;

import java.util.List;

public class MediaSetSapiManager_v19 extends BaseMediaSetSapiManager {

    private static final String TAG_LOG = MediaSetSapiManager_v19.class.getSimpleName();

    private final Localization localization;
    private final Configuration configuration;
    private final RefreshablePlugin refreshablePlugin;

    public MediaSetSapiManager_v19(SapiHandler sapiHandler, Localization localization,
                                   Configuration configuration, RefreshablePlugin refreshablePlugin) {
        super(sapiHandler);
        this.localization = localization;
        this.configuration = configuration;
        this.refreshablePlugin = refreshablePlugin;
    }

    @Override
    public MediaSetLandingPageResponse saveMediaSetForItems(List<String> guids) {
        // Delegates with a null description so the localized default text is used.
        return saveMediaSetForItems(guids, null);
    }

    @Override
    public MediaSetLandingPageResponse saveMediaSetForItems(List<String> guids, String description) {
        if (Log.isLoggable(Log.TRACE)) {
            Log.trace(TAG_LOG, () -> "saveMediaSetForItems");
        }
        try {
            JSONObject request = new JSONObject();
            JSONObject dataObject = new JSONObject();
            JSONObject setObject = new JSONObject();
            JSONArray itemsArray = new JSONArray();
            // Guids are added in list order; an empty list gives an empty items array and a count
            // of zero for the template.
            for (String guid : guids) {
                itemsArray.put(guid);
            }

            // A null or empty description takes the default path; a non-empty one is sent exactly
            // as given.
            if (!StringUtil.isNullOrEmpty(description)) {
                setObject.put("description", description);
            } else {
                // The plugin tag is needed to pick the template, so without a plugin no default
                // description can be built; the exception is caught below and the method returns
                // null.
                if (refreshablePlugin == null) {
                    throw new IllegalArgumentException("refreshablePlugin cannot be null");
                }
                // The item count is passed along with the key and the plugin tag, so three guids
                // pass 3.
                String template = localization.getLanguageWithNumber("share_via_email_description",
                        refreshablePlugin.getTag(), guids.size());
                // The ${USER} placeholder in the template is replaced with the visible name taken
                // from the profile in the configuration.
                String newDescription = StringUtil.replaceAll(
                        template,
                        "${USER}",
                        ProfileHelper.getVisibleName(configuration));
                setObject.put("description", newDescription);
            }

            setObject.put("items", itemsArray);
            dataObject.put("set", setObject);
            request.put("data", dataObject);

            return callMediaSetSapi(request);
        } catch (Exception e) {
            Log.error(TAG_LOG, () -> "Error creating the JSON request", e);
        }
        // Reached only after an exception, so callers must handle a null response.
        return null;
    }

    @Override
    public MediaSetLandingPageResponse saveMediaSetForLabel(Label label) {
        if (Log.isLoggable(Log.TRACE)) {
            Log.trace(TAG_LOG, () -> "saveMediaSetForLabel");
        }
        try {
            JSONObject request = new JSONObject();
            JSONObject dataObject = new JSONObject();
            JSONObject setObject = new JSONObject();

            // The label name becomes the set description and the label id is sent as a Long value
            // rather than as text.
            setObject.put("description", label.getName());
            setObject.put("labelid", Long.valueOf(label.getGuid()));

            dataObject.put("set", setObject);
            request.put("data", dataObject);

            return callMediaSetSapi(request);
        } catch (Exception e) {
            Log.error(TAG_LOG, () -> "Error creating the JSON request", e);
        }
        return null;
    }

}
