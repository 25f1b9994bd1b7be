/*
 * Fetches and imports the picture of the day through SAPI calls to media/picoftheday with the get
 * and import actions, both sent as GET. Each path checks the response for a SAPI error and then
 * takes the first entry of data.media. getPicOfTheDay swallows every failure and returns null,
 * while importPicOfTheDay logs and rethrows exceptions but returns null for an error response or
 * missing media.
 */
package com.gallavio.sapisync.sapi;

import com.gallavio.client.configuration.Configuration;
import com.gallavio.client.controller.Controller;
import com.gallavio.org.json.me.JSONArray;
import com.gallavio.org.json.me.JSONException;
import com.gallavio.org.json.me.JSONObject;
import com.gallavio.sapisync.SapiResultError;
import com.gallavio.util.Log;

import java.io.IOException;

public class PicOfTheDaySapiManager implements IPicOfTheDaySapiManager {

    private static final String TAG_LOG = PicOfTheDaySapiManager.class.getSimpleName();

    private final SapiHandler sapiHandler;

    public static IPicOfTheDaySapiManager getNewInstance() {
        Configuration configuration = Controller.getInstance().getConfiguration();
        SapiHandler sapiHandler = new SapiHandler(configuration, configuration.getCredentialsProvider());
        return new PicOfTheDaySapiManager(sapiHandler);
    }

    /**
     * Package-private; outside the package instances come from getNewInstance, which builds the
     * handler from the global configuration.
     */
    PicOfTheDaySapiManager(SapiHandler sapiHandler) {
        this.sapiHandler = sapiHandler;
    }

    @Override
    public JSONObject getPicOfTheDay() {
        try {
            JSONObject result = internalGetPicOfTheDay();
            // An error response makes internalGetPicOfTheDay return null, getMediaObject then
            // throws on it, and the catch below turns that into a null result.
            return getMediaObject(result);
        } catch (Exception e) {
            Log.error(TAG_LOG, () -> "Error getting the pic of the day", e);
            return null;
        }
    }

    @Override
    public JSONObject importPicOfTheDay() throws IOException, JSONException {
        try {
            return internalImportPicOfTheDay();
        } catch (Exception e) {
            Log.error(TAG_LOG, () -> "Error importing the pic of the day", e);
            // Rethrown unchanged after logging; Java's precise rethrow lets this compile with only
            // the declared checked types.
            throw e;
        }
    }

    private JSONObject internalGetPicOfTheDay() throws IOException, JSONException{
        JSONObject result = sapiHandler.query("media/picoftheday", "get", null, null, null, "GET");
        if (SapiResultError.hasError(result)) {
            SapiResultError sapiResultError = SapiResultError.extractFromSapiResponse(result);
            Log.error(TAG_LOG, () -> "Error response in getPicOfTheDay SAPI: " + sapiResultError.toString());
            return null;
        }

        return result;
    }

    /**
     * Walks data.media and returns its first element; a missing key or empty array logs the whole
     * response and returns null, so {"data":{"media":[]}} gives null.
     */
    private JSONObject getMediaObject(JSONObject result) throws JSONException {
        if (result.has("data")) {
            JSONObject data = result.getJSONObject("data");
            if (data.has("media")) {
                JSONArray media = data.getJSONArray("media");
                if (media.length() > 0) {
                    return media.getJSONObject(0);
                }
            }
        }
        Log.error(TAG_LOG, () -> "Cannot get the pic of the day from server: " + result);
        return null;
    }

    private JSONObject internalImportPicOfTheDay() throws IOException, JSONException {
        JSONObject result = sapiHandler.query("media/picoftheday", "import", null, null, null, "GET");
        if (SapiResultError.hasError(result)) {
            Log.error(TAG_LOG, () -> "Error in import SAPI response");
            SapiResultError.extractFromSapiResponse(result);
            return null;
        }

        // The import response is unpacked the same way as the get response.
        return getMediaObject(result);
    }
}
