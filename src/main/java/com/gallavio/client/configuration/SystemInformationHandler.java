/*
 * Fetches the server's system information with one GET SAPI query and returns the JSON response.
 * An error payload is turned into a thrown SapiException instead of being returned.
 */
package com.gallavio.client.configuration;

import com.gallavio.org.json.me.JSONException;
import com.gallavio.org.json.me.JSONObject;
import com.gallavio.sapisync.SapiException;
import com.gallavio.sapisync.SapiResultError;
import com.gallavio.sapisync.sapi.SapiHandler;
import com.gallavio.sync.ServerUrlProvider;
import com.gallavio.util.Log;

import java.io.IOException;

/**
 * Handles retrieving of /system/information data from the server as JSON
 */
public class SystemInformationHandler {

    private static final String TAG_LOG = SystemInformationHandler.class.getSimpleName();

    private SapiHandler sapiHandler;

    /**
     * The SapiHandler is built once here, with a null second argument, and every later query
     * reuses it.
     */
    public SystemInformationHandler(ServerUrlProvider serverUrlProvider) {
        sapiHandler = new SapiHandler(serverUrlProvider, null);
    }

    public JSONObject getSystemInformationFromServer() throws IOException, JSONException, SapiException {

        JSONObject response = sapiHandler.query("system/information", "get", null, null, null, "GET");

        if (Log.isLoggable(Log.INFO)) {
            Log.info(TAG_LOG, () -> "Response is: " + response);
        }

        // A response that parses but carries a SAPI error is not returned. The error is extracted
        // and rethrown, so callers get only successful payloads.
        if (SapiResultError.hasError(response)) {
            SapiResultError error = SapiResultError.extractFromSapiResponse(response);
            throw error.toSapiException();
        }

        return response;
    }

    /**
     * Replaces the handler built in the constructor; later calls to getSystemInformationFromServer
     * use the new one.
     */
    protected void setSapiHandler(SapiHandler sapiHandler) {
        this.sapiHandler = sapiHandler;
    }
}
