/*
 * Fetches the current user's roles from the "profile/role" SAPI endpoint and turns each entry into
 * a UserRole. An error reply becomes a SapiException that carries the server's code and message
 * when they can be read.
 */
package com.gallavio.client.account;

import com.gallavio.client.configuration.Configuration;
import com.gallavio.org.json.me.JSONArray;
import com.gallavio.org.json.me.JSONException;
import com.gallavio.org.json.me.JSONObject;
import com.gallavio.sapisync.SapiException;
import com.gallavio.sapisync.SapiResultError;
import com.gallavio.sapisync.sapi.SapiHandler;
import com.gallavio.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Calls the sapi methods to get the role information
 */
public class RoleHandler {
    private static final String TAG_LOG = "RoleHandler";
    private SapiHandler sapiHandler;

    public RoleHandler(Configuration config) {
        sapiHandler = createSapiHandler(config);
    }

    /**
     * Protected and called from the constructor, so a subclass can supply its own handler.
     */
    protected SapiHandler createSapiHandler(Configuration conf) {
        return new SapiHandler(conf, conf.getCredentialsProvider());
    }

    /**
     * Returns the list of roles
     *
     * @return The roles
     * @throws SapiException
     */

    public List<UserRole> getRoles() throws SapiException, IOException, JSONException {
        JSONObject jsonObject = sapiHandler.query("profile/role", "get", null, null, null, "GET");

        List<UserRole> roles = new ArrayList<>();

        // checkErrorsAndThrowException always throws, so parsing below runs only for replies
        // without an error.
        if (SapiResultError.hasError(jsonObject)) {
            checkErrorsAndThrowException(jsonObject);
        }

        JSONObject account = jsonObject.getJSONObject("data");
        if (account != null) {
            JSONArray jsonRolesArray= account.getJSONArray("roles");
            // Keeps the server's order. Each entry is converted by UserRole.from, and a parsing
            // failure throws JSONException.
            for(int i = 0; i<jsonRolesArray.length(); i++){
                JSONObject userRoleJsonObject= jsonRolesArray.getJSONObject(i);
                roles.add(UserRole.from(userRoleJsonObject));
            }
        }
        return roles;
    }

    private void checkErrorsAndThrowException(JSONObject jsonObject) throws SapiException {
        // These defaults are reported when the error object or its code and message cannot be
        // read.
        String returnCode = "PRO-1000";
        String returnMessage = "Unknown error in profile handling";
        try {
            JSONObject error = jsonObject.getJSONObject("error");
            Log.error(TAG_LOG, "Error trying to get user role: " + error.toString());
            returnCode = error.getString("code");
            returnMessage = error.getString("message");
        } catch (Exception e) {
            Log.error(TAG_LOG, "An error occurred getting the user role, but response was unparsable (" + jsonObject + ")");
        }
        // Reached on every path, so this method never returns normally.
        throw new SapiException(returnCode, returnMessage);
    }
}
