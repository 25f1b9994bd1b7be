/*
 * Lets media-set managers save a set of items through the SAPI and turn the reply into a
 * landing-page response. Subclasses build a JSON object of item ids and pass it to
 * callMediaSetSapi. That method posts the object through the shared SapiHandler and converts the
 * reply with createMediaSetLandingPageResponse. Exceptions and replies without a success key are
 * logged and yield null, so callers must check for null.
 */
package com.gallavio.sapisync.sapi;

import com.gallavio.client.entity.MediaSetLandingPageResponse;
import com.gallavio.org.json.me.JSONException;
import com.gallavio.org.json.me.JSONObject;
import com.gallavio.sapisync.NotAuthorizedCallException;
import com.gallavio.sapisync.NotSupportedCallException;
import com.gallavio.util.Log;

import java.io.IOException;

public abstract class BaseMediaSetSapiManager implements IMediaSetSapiManager {

    private static final String TAG_LOG = BaseMediaSetSapiManager.class.getSimpleName();

    private SapiHandler sapiHandler;

    public BaseMediaSetSapiManager(SapiHandler sapiHandler) {
        this.sapiHandler = sapiHandler;
    }

    protected MediaSetLandingPageResponse callMediaSetSapi(JSONObject itemsIds) {
        try {
            // Sends itemsIds as the body of a POST to the save action of media/set; the helper
            // below also treats a null result as failure.
            JSONObject result = sapiHandler.query("media/set", "save",
                    null, null, itemsIds, "POST");
            return createMediaSetLandingPageResponse(result);
        } catch (NotSupportedCallException e) {
            Log.error(TAG_LOG, () -> "Server doesn't support the SAPI call", e);
        } catch (NotAuthorizedCallException e) {
            Log.error(TAG_LOG, () -> "Server authentication failure, "
                    + "try to login again", e);
        } catch (JSONException e) {
            Log.error(TAG_LOG, () -> "JSON error", e);
        } catch (IOException e) {
            Log.error(TAG_LOG, () -> "I/O error", e);
        }
        return null;
    }

    private MediaSetLandingPageResponse createMediaSetLandingPageResponse(
            JSONObject apiResponse) {
        MediaSetLandingPageResponse response = null;
        // Only the presence of the success key is checked, not its value; url and id become null
        // when their keys are absent.
        if (apiResponse == null || !apiResponse.has("success")) {
            Log.error(TAG_LOG, () -> "Landing-page SAPI request failed");
            return response;
        }
        String url = apiResponse.optString("url", null);
        String id = apiResponse.optString("id", null);
        response = new MediaSetLandingPageResponse(url, id);
        return response;
    }
}
