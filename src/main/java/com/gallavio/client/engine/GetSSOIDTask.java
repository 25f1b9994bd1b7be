/*
 * Fetches an SSO identifier from the profile/ssoid endpoint with a GET and hands the outcome to a
 * listener. On success the listener receives result 0, then the expiration time from the response,
 * then the id. Every failure path gives result 1 and a null id: a null payload, an error object, a
 * missing data, sso or ssoid field, or any exception. The handler is built from the configuration
 * and its credentials provider and can be replaced through setSapiHandler.
 */
package com.gallavio.client.engine;

import com.gallavio.client.configuration.Configuration;
import com.gallavio.client.controller.SSOIDListener;
import com.gallavio.org.json.me.JSONException;
import com.gallavio.org.json.me.JSONObject;
import com.gallavio.sapisync.sapi.SapiHandler;
import com.gallavio.util.Log;

import java.io.IOException;

public class GetSSOIDTask extends BasicTask {

    private static final String TAG_LOG = GetSSOIDTask.class.getSimpleName();

    private SapiHandler sapiHandler;

    private SSOIDListener listener;
    
    public GetSSOIDTask(SSOIDListener listener, Configuration configuration) {
        this.listener = listener;
        setSapiHandler(new SapiHandler(configuration, configuration.getCredentialsProvider()));
    }

    /**
     * Replaces the handler created in the constructor; it takes effect only for a run that starts
     * afterwards.
     */
    public void setSapiHandler(SapiHandler sapiHandler) {
        this.sapiHandler = sapiHandler;
    }

    @Override
    public void run() {
        try {
            JSONObject payload = sapiHandler.query(
                    "profile/ssoid",
                    "get",
                    null,
                    null,
                    null,
                    "GET");
            if (payload == null) {
                Log.error(TAG_LOG, "Failed to get SSOID: null response");
                failedResult();
                return;
            }

            if(Log.isLoggable(Log.TRACE)) Log.trace(TAG_LOG, "SSOID response: " + payload);

            // An error object takes precedence over data when both are present.
            if(payload.has("error")) {
                JSONObject error = payload.getJSONObject("error");
                if(Log.isLoggable(Log.ERROR)) Log.error(TAG_LOG, "Failed to get SSOID " +  error.getString("code") + ":" + error.getString("message"));
                failedResult();
            } else if(payload.has("data")){
                JSONObject jsonResponse = payload.getJSONObject("data");
                if(jsonResponse.has("sso")){
                    JSONObject jsonSSOObject = jsonResponse.getJSONObject("sso");
                    if(jsonSSOObject.has("ssoid")){
                        listener.setResult(0);
                        // expirationtime is required as well: if it is absent, getLong throws and
                        // the catch below reports failure through failedResult.
                        listener.setTimestamp(jsonSSOObject.getLong("expirationtime"));
                        listener.getSSOID(jsonSSOObject.getString("ssoid"));
                    } else {
                        if(Log.isLoggable(Log.ERROR)) Log.error(TAG_LOG, "Failed to get SSOID: response not formatted according rules");
                        failedResult();
                    }
                } else {
                    if(Log.isLoggable(Log.ERROR)) Log.error(TAG_LOG, "Failed to get SSOID: response not formatted according rules");
                    failedResult();
                }
            } else {
                if(Log.isLoggable(Log.ERROR)) Log.error(TAG_LOG, "Failed to get SSOID: response not handled");
                failedResult();
            }

        } catch (IOException e) {
            if(Log.isLoggable(Log.ERROR)) Log.error(TAG_LOG, "Failed to get SSOID", e);
            failedResult();
        } catch (JSONException e) {
            if(Log.isLoggable(Log.ERROR)) Log.error(TAG_LOG, "Failed to parsing JSON while getting SSOID", e);
            failedResult();
        } catch (Exception e) {
            if(Log.isLoggable(Log.ERROR)) Log.error(TAG_LOG, "Failed to get SSOID", e);
            failedResult();
        }
    }

    /**
     * Same listener calls as on success, but with result 1 and a null id.
     */
    private void failedResult(){
        listener.setResult(1);
        listener.getSSOID(null);
    }

    @Override
    public String getId() {
        // The id is the class's simple name, so every instance reports the same id.
        StringBuffer sb = new StringBuffer().append(GetSSOIDTask.class.getSimpleName());
        return sb.toString();
    }
}
