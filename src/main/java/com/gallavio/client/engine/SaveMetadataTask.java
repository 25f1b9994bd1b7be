/*
 * Sends changed metadata fields of one server item, such as its favorite flag or name, to the
 * server in a single POST. Callers build the task with forItem and withField, optionally set a
 * ResultListener, then run it; the request runs on the calling thread. prepareMetadata turns the
 * field map into a JSON object with the item guid as "id". saveMetadata wraps that object under
 * "data", posts it to the "save-metadata" action of "upload/<media type>", and routes the reply to
 * onSuccess, onError or onException. getId derives the task identity from the same type, guid and
 * fields.
 */
package com.gallavio.client.engine;

import com.gallavio.client.controller.Controller;
import com.gallavio.org.json.me.JSONException;
import com.gallavio.org.json.me.JSONObject;
import com.gallavio.sapisync.SapiResultError;
import com.gallavio.sapisync.sapi.SapiHandler;
import com.gallavio.util.Log;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class SaveMetadataTask extends BasicTask {

    private static final String TAG_LOG = "SaveMetadataTask";
    /**
     * Keyed by Field, so setting the same field twice keeps the last value.
     */
    private Map<Field, Object> fields = new HashMap<Field, Object>();

    public static enum Field {
        FAVORITE("favorite"), NAME("name");

        /**
         * Key written both into the JSON body and into getId.
         */
        private final String jsonField;

        Field(String jsonField) {
            this.jsonField = jsonField;
        }
    }

    public Map<Field, Object> getFields() {
        return fields;
    }

    private String itemGuid;
    private String itemMediaType;
    private ResultListener onResultListener;

    protected SapiHandler sapiHandler;

    public SaveMetadataTask(String itemGuid, String itemMediaType) {
        setItemGuid(itemGuid);
        setItemMediaType(itemMediaType);
    }

    public static SaveMetadataTask forItem(String itemGuid, String itemMediaType) {
        return new SaveMetadataTask(itemGuid, itemMediaType);
    }

    public String getItemGuid() {
        return itemGuid;
    }

    public void setItemGuid(String itemGuid) {
        this.itemGuid = itemGuid;
    }

    public void setItemMediaType(String itemMediaType) {
        this.itemMediaType = itemMediaType;
    }

    public String getItemMediaType() {
        return itemMediaType;
    }

    public SaveMetadataTask withField(Field field, boolean value) {
        fields.put(field, value);
        return this;
    }

    public SaveMetadataTask withField(Field field, String value) {
        fields.put(field, value);
        return this;
    }

    @Override
    public void run() {
        saveMetadata();
    }

    private void saveMetadata() {
        JSONObject data = prepareMetadata();
        Vector params = new Vector();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            if (Log.isLoggable(Log.DEBUG)) {
                Log.debug(TAG_LOG, "saving metadata for item " + getItemGuid() + " fields " + fields.toString());
            }
            String sapiType = "upload/" + getItemMediaType();
            // params is an empty vector; the whole payload travels in the body, e.g.
            // {"data":{"id":"g1","favorite":true}}.
            JSONObject response = getSapiHandler().query(sapiType,
                    "save-metadata", params, null, jsonObject, "POST");
            // A reply that SapiResultError flags as an error goes to onError with the extracted
            // error; any other reply is reported as success.
            if (SapiResultError.hasError(response)) {
                onError(SapiResultError.extractFromSapiResponse(response));
            } else {
                onSuccess();
            }
        } catch (IOException e) {
            onException(e);
        } catch (JSONException e) {
            onException(e);
            // On this path the exception is logged twice, once inside onException and once here.
            Log.error(TAG_LOG, "error saving metadata", e);
        }
    }

    /**
     * Logs even when no listener is set. Each of the three notifiers reads the listener once into
     * a local and does nothing when it is null.
     */
    private void onException(Exception e) {
        Log.error(TAG_LOG, "exception during save metadata", e);
        ResultListener listener = this.onResultListener;
        if (listener == null) {
            return;
        }
        listener.onException(e);
    }

    private void onError(SapiResultError error) {
        ResultListener listener = this.onResultListener;
        if (listener == null) {
            return;
        }
        listener.onError(error);
    }

    private void onSuccess() {
        ResultListener listener = this.onResultListener;
        if (listener == null) {
            return;
        }
        listener.onSuccess();
    }

    /**
     * Returns fieldsData, the inner object; the caller adds the "data" wrapper. On a JSONException
     * the trace is printed and whatever was filled so far is returned.
     */
    private JSONObject prepareMetadata() {
        JSONObject jsonObject = new JSONObject();
        JSONObject fieldsData = new JSONObject();
        try {
            fieldsData.put("id", getItemGuid());

            for (Field field : fields.keySet()) {
                fieldsData.put(field.jsonField, fields.get(field));
            }
            jsonObject.put("data", fieldsData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return fieldsData;
    }

    // Lazily creates the handler; subclasses may override it
    protected SapiHandler getSapiHandler() {
        if (sapiHandler == null) {
            sapiHandler = new SapiHandler(Controller.getInstance().getConfiguration(),
                    Controller.getInstance().getConfiguration().getCredentialsProvider());
        }
        return sapiHandler;
    }

    @Override
    public String getId() {
        // Example: media type "picture", guid "g1" and FAVORITE=true give
        // "SaveMetadataTask-picture-g1-favorite:true". The final substring drops the trailing "&",
        // or the trailing "-" when no fields are set. Field order follows HashMap iteration.
        StringBuffer sb = new StringBuffer(SaveMetadataTask.class.getSimpleName());
        sb.append("-").append(getItemMediaType()).append("-").append(getItemGuid());
        sb.append("-");
        for (Field field : fields.keySet()) {
            sb.append(field.jsonField).append(":").append(fields.get(field)).append("&");
        }
        return sb.toString().substring(0, sb.length() - 1);
    }

    public void setOnResultListener(ResultListener onResultListener) {
        this.onResultListener = onResultListener;
    }

    /**
     * Stores the given map itself, so later withField calls write into the caller's map.
     */
    public SaveMetadataTask withFields(Map<Field, Object> fields) {
        this.fields = fields;
        return this;
    }

    /**
     * A class with empty methods rather than an interface, so listeners override only the
     * callbacks they need.
     */
    public static class ResultListener {
        public void onSuccess() { }
        public void onError(SapiResultError error) { }
        public void onException(Exception ex) { }
    }
}
