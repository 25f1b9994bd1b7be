package com.gallavio.client.controller;

import com.gallavio.client.configuration.Configuration;
import com.gallavio.client.engine.BasicTask;
import com.gallavio.client.source.Label;
import com.gallavio.client.source.Labels;
import com.gallavio.org.json.me.JSONException;
import com.gallavio.org.json.me.JSONObject;
import com.gallavio.sapisync.SapiResultError;
import com.gallavio.sapisync.sapi.SapiHandler;
import com.gallavio.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Asks the server to merge the given labels. On success the local copies of the merged-away labels
 * are flagged deleted and the label the server returns is stored.
 */
class LabelMergeTask extends BasicTask {

    private static final String TAG_LOG = LabelMergeTask.class.getSimpleName();

    private final List<Long> labelIds;

    /**
     * The label guid the others should be merged to.
     * This is optional: it is sent only when set.
     */
    private Long to = null;

    /**
     * support object to request data.
     */
    private SapiHandler sapiHandler;

    public LabelMergeTask(List<Long> labelIds) {
        this.labelIds = labelIds;
    }

    /**
     * Create a new instance of {@link LabelMergeTask} with a specific target label Id about which all given
     * labelIds should be merged.
     * @param labelIds The id of labels involved in the merge.
     * @param to Specify the wanted label the others should be merged to.
     */
    public LabelMergeTask(List<Long> labelIds, long to) {
        this(labelIds);
        this.to = to;
    }

    @Override
    public void run() {
        try {
            JSONObject jsonRequest = prepareJsonRequest();
            JSONObject response = getSapiHandler().query("label", "merge", null, null, jsonRequest, "POST");
            // A response with neither "data" nor an error does nothing and shows no message.
            if (response.has("data")) {
                handleSuccessfulResponse(response);
            } else if (SapiResultError.hasError(response)) {
                SapiResultError error = SapiResultError.extractFromSapiResponse(response);
                String message = Controller.getInstance().getLocalization()
                        .getLanguageWithErrorCode(error.getCode(), "merge_labels");
                Controller.getInstance().getDisplayManager().showMessage(message);
            }
        } catch (Exception e) {
            Controller.getInstance().getDisplayManager()
                    .showMessage(Controller.getInstance().getLocalization()
                    .getLanguageGenericErrorWithContext("merge_labels"));
        }
    }

    protected void handleSuccessfulResponse(JSONObject response) throws Exception {
        JSONObject newlyCreatedLabel = response.getJSONObject("data");
        String newLabelId = newlyCreatedLabel.getString("labelid");

        // mark the others as deleted
        ArrayList<Long> tobeDeleted = new ArrayList<Long>(labelIds.size() - 1 );

        for (Long labelId : labelIds) {
            // Matched against every input id, so if the server returns a label not among them, all
            // inputs are marked deleted.
            if (!Long.valueOf(newLabelId).equals(labelId)) {
                tobeDeleted.add(labelId);
            }
        }

        markDeleted(tobeDeleted);

        // add the new item to our DB.
        Controller.getInstance().getLabelsSyncManager().handleLabelAddOrUpdate(newlyCreatedLabel);
    }

    /**
     * mark the given labels deleted.
     */
    private void markDeleted(List<Long> labelIds) {
        Labels labels = Controller.getInstance().getLabels();
        for (Long labelId : labelIds) {
            // Local labels are looked up by guid, and ids with no local label are skipped.
            Label label = labels.getLabelByGuid(labelId.toString());
            if (label != null) {
                labels.changeLabelDeleteField(label.getId(), true);
            }
        }
    }

    private JSONObject prepareJsonRequest() {
        JSONObject json = new JSONObject();
        try {
            JSONObject jsonData = new JSONObject();
            // Passed as a Vector, which this JSON library serializes as an array.
            jsonData.put("labelids", new Vector(labelIds));
            if (to != null) {
                jsonData.put("to", to);
            }
            json.put("data", jsonData);
        } catch (JSONException e) {
            // If building fails, the request may go out with "data" missing or partly filled.
            Log.error(TAG_LOG, "error creating json object");
        }
        return json;
    }

    protected SapiHandler getSapiHandler() {
        if (sapiHandler == null) {
            sapiHandler = createSapiHandler();
        }
        return sapiHandler;
    }

    protected SapiHandler createSapiHandler() {
        Configuration configuration = Controller.getInstance().getConfiguration();
        return new SapiHandler(configuration, configuration.getCredentialsProvider());
    }

    @Override
    public String getId() {
        // Built from the id list, so tasks merging the same ids in the same order get the same id.
        return "Merge-" + labelIds.toString();
    }
}
