/*
 * Reads and writes profile properties through the SAPI "profile/properties" endpoint, using a new
 * SapiHandler built from the controller's configuration for each call. getProperties posts an
 * optional list of names and turns the response's name/value array into a map. setProperties and
 * the Completable both go through setPropertiesRemote, which sends the map as a name/value list
 * with the "set" action. On failure, getProperties returns null for unsupported-call, I/O and JSON
 * errors, but returns the map as parsed so far for any other exception, including the
 * SapiException raised for an error result. setProperties logs every failure and swallows it,
 * while the Completable passes failures to its subscriber.
 */
package com.gallavio.client.controller;

import androidx.annotation.NonNull;

import com.gallavio.client.configuration.Configuration;
import com.gallavio.org.json.me.JSONArray;
import com.gallavio.org.json.me.JSONException;
import com.gallavio.org.json.me.JSONObject;
import com.gallavio.sapisync.NotSupportedCallException;
import com.gallavio.sapisync.SapiException;
import com.gallavio.sapisync.SapiResultError;
import com.gallavio.sapisync.sapi.SapiHandler;
import com.gallavio.util.Log;

import io.reactivex.Completable;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

public class PropertiesHandler {

    private static final String TAG_LOG = PropertiesHandler.class.getSimpleName();

    private Controller controller;

    public PropertiesHandler(Controller controller) {
        this.controller = controller;
    }

    /**
     * Retrieves the properties from the Sapi layer.
     */
    public HashMap<String, String> getProperties(Vector properties) throws Exception {

        HashMap<String, String> ret = new HashMap<>();
        try {
            SapiHandler sh = getSapiHandler();
            JSONObject requestData = null;
            // A null list sends no request data at all, while an empty list sends an empty
            // "properties" array.
            if (properties != null) {
                requestData = new JSONObject();
                JSONObject data = new JSONObject();
                JSONArray propslist = new JSONArray();
                for (int i = 0; i < properties.size(); i++) {
                    propslist.put(properties.get(i));
                }
                data.put("properties", propslist);
                requestData.put("data", data);
            }

            JSONObject result = sh.query("profile/properties", "get", null, null, requestData, "POST");
            // The error check runs only after parsing, so entries read before the SapiException is
            // thrown stay in the returned map.
            JSONObject data = result.getJSONObject("data");
            JSONArray propslist = data.getJSONArray("properties");

            for (int i = 0; i < propslist.length(); ++i) {
                JSONObject propobj = propslist.getJSONObject(i);

                String name  = null;
                String value = null;
                if (propobj.has("name")) {
                    name = propobj.getString("name");
                }
                if (propobj.has("value")) {
                    value = propobj.getString("value");
                }
                // Entries missing a name or a value are skipped. A repeated name keeps the last
                // value.
                if (name != null && value != null) {
                    ret.put(name, value);
                }
            }

            // Check if the result contains an error or not
            if (SapiResultError.hasError(data)) {
                // the SAPI call returned an error instead of a valid result
                checkForCommonSapiErrorCodesAndThrowSapiException(data);
            }
        } catch (NotSupportedCallException e) {
            Log.error(TAG_LOG,()-> "Server doesn't support the SAPI call", e);
            return null;
        } catch (IOException ex) {
            Log.error(TAG_LOG,()-> "I/O error", ex);
            return null;
        } catch (JSONException ex) {
            Log.error(TAG_LOG,()-> "JSON error", ex);
            return null;
        } catch (Exception ex) {
            Log.error(TAG_LOG,()->  "Failed", ex);
        }
        return ret;
    }

    @NonNull
    protected SapiHandler getSapiHandler() {
        Configuration configuration = controller.getConfiguration();
        return new SapiHandler(configuration, configuration.getCredentialsProvider());
    }


    public void setProperties(HashMap<String, String> props) throws Exception {
        try {
            setPropertiesRemote(props);
        } catch (NotSupportedCallException e) {
            Log.error(TAG_LOG,()-> "Server doesn't support the SAPI call", e);
        } catch (IOException ex) {
            Log.error(TAG_LOG,()->"I/O error", ex);
        } catch (JSONException ex) {
            Log.error(TAG_LOG,()->"JSON error", ex);
        } catch (Exception ex) {
            Log.error(TAG_LOG,()->"Failed", ex);
        }
    }

    public Completable getPropertiesSetterCompletable(HashMap<String, String> props) {
        // fromAction waits until subscription to do the work, and any thrown exception is reported
        // through onError.
        return Completable.fromAction(() -> setPropertiesRemote(props));
    }

    protected void setPropertiesRemote(HashMap<String, String> props)
            throws JSONException, IOException, SapiException {

        SapiHandler sh = getSapiHandler();

        JSONArray propslist = new JSONArray();
        // Each entry is removed from the caller's map as it is serialized, so after this loop
        // props is empty even if the request then fails. For example, {"a": "1"} becomes [{"name":
        // "a", "value": "1"}] and leaves props empty.
        Iterator<Map.Entry<String, String>> iter = props.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, String> entry = iter.next();
            JSONObject jpobj = new JSONObject();
            jpobj.put("name", entry.getKey());
            jpobj.put("value", entry.getValue());
            propslist.put(jpobj);

            iter.remove();
        }

        JSONObject requestData = new JSONObject();
        JSONObject data = new JSONObject();
        data.put("properties", propslist);
        requestData.put("data", data);

        JSONObject result = sh.query("profile/properties", "set", null, null, requestData, "POST");

        // Check if the result contains an error or not
        if (SapiResultError.hasError(result)) {
            // the SAPI call returned an error instead of a valid result
            checkForCommonSapiErrorCodesAndThrowSapiException(result);
        }
    }

    /**
     * Logs and always throws SapiException.Unknown whatever error the result holds, so this method
     * never returns normally.
     */
    private void checkForCommonSapiErrorCodesAndThrowSapiException(JSONObject result)
            throws SapiException {

        Log.error(TAG_LOG,"Error in sapi call");
        throw new SapiException.Unknown();
    }
}
