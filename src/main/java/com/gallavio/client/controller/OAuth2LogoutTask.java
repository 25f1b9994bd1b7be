/*
 * Background thread that sends an OAuth2 logout request and reports the outcome to a TaskListener.
 * initComponents must run before start(), because run uses the listener and the SapiHandler it
 * sets. The request carries a Base64-encoded JSON key built from the stored access and refresh
 * tokens.
 */
package com.gallavio.client.controller;

import com.gallavio.client.configuration.Configuration;
import com.gallavio.org.json.me.JSONException;
import com.gallavio.org.json.me.JSONObject;
import com.gallavio.sapisync.sapi.SapiHandler;
import com.gallavio.security.Base64;
import com.gallavio.util.Log;

import java.io.IOException;
import java.util.Vector;

public class OAuth2LogoutTask extends Thread {

    private static final String TAG_LOG = "OAuth2LogoutTask";
    private TaskListener listener;
    private SapiHandler sapiHandler;
    private Configuration configuration;

    public OAuth2LogoutTask(Controller controller) {
        configuration = controller.getConfiguration();
    }

    public void initComponents(TaskListener listener) {
        this.listener = listener;

        // Built from the configuration's own credentials; setSapiHandler can replace it before the
        // thread starts.
        setSapiHandler(new SapiHandler(configuration, configuration.getCredentialsProvider()));

    }

    @Override
    public void run() {
        try {

            Vector<String> args = new Vector<String>();
            args.add("platform=android");
            args.add("keytype=accesstoken");
            String keyJson = createLogoutJsonObject();
            // getBytes() uses the platform default charset before Base64 encoding.
            args.add("key=" + new String(Base64.encode(keyJson.getBytes())));

            // An IOException or JSONException from this call skips to the catch, which logs it and
            // reports failure.
            JSONObject LogoutResponse = sapiHandler.query("login/oauth", "logout", args, null, null, "POST");

            if (getListener() != null) {
                // A null response counts as success; only a response containing an "error" key is
                // reported as failure.
                if (LogoutResponse == null || (LogoutResponse != null && !LogoutResponse.has("error"))) {
                    Log.info(TAG_LOG, "Logout successful");
                    getListener().onTaskCompleted(TaskListener.Result.SUCCESS);
                } else {
                    Log.info(TAG_LOG, "Logout failed: " + LogoutResponse.toString());
                    getListener().onTaskFailed();
                }
            }

        } catch (IOException | JSONException e) {
            Log.error(TAG_LOG, "Error login out the user", e);
            if (getListener() != null) {
                getListener().onTaskFailed();
            }

        }

    }

    /**
     * If a put throws, the error is only logged and the object is returned with whatever was added
     * before the failure, possibly without the data entry.
     */
    public String createLogoutJsonObject() {
        JSONObject logoutObject = new JSONObject();
        JSONObject logoutData = new JSONObject();
        try {
            logoutData.put("accesstoken", configuration.getOAuth2AccessToken());
            logoutData.put("valid", "true");
            logoutData.put("platform", "android");
            logoutData.put("refreshtoken", configuration.getOAuth2RefreshToken());
            logoutObject.put("data", logoutData);
        } catch (JSONException e) {
            Log.error(TAG_LOG, "Error composing json logout", e);
        }
        return logoutObject.toString();
    }

    public void setSapiHandler(SapiHandler sapiHandler) {
        this.sapiHandler = sapiHandler;
    }

    public TaskListener getListener() {
        return listener;
    }
}
