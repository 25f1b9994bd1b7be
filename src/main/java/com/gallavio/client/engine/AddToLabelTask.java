/*
 * Adds a list of local items to a label on the server and mirrors the change in the local label
 * tables. run picks the label add-item call when the label already has a server guid, and
 * otherwise the label save call, which creates the label with its items and returns its new guid
 * and cover id. On success the local labels table (new label only), the membership table and the
 * label count are updated, in that order. Failures are recorded in hadErrors and lastErrorCode
 * instead of thrown. getNextSuggestedRescheduleTime later reads them to choose between a retry and
 * a user notification.
 */
package com.gallavio.client.engine;

import com.gallavio.client.configuration.Configuration;
import com.gallavio.client.controller.Controller;
import com.gallavio.client.controller.ToastUtils;
import com.gallavio.client.localization.Localization;
import com.gallavio.client.notification.ErrorNotification;
import com.gallavio.client.notification.SuccessNotification;
import com.gallavio.client.refreshable.RefreshablePlugin;
import com.gallavio.client.source.Label;
import com.gallavio.client.source.Labels;
import com.gallavio.client.source.metadata.MediaMetadataUtils;
import com.gallavio.org.json.me.JSONArray;
import com.gallavio.org.json.me.JSONObject;
import com.gallavio.sapisync.SapiResultError;
import com.gallavio.sapisync.sapi.SapiHandler;
import com.gallavio.storage.Table;
import com.gallavio.storage.Tuple;
import com.gallavio.util.Log;
import com.gallavio.util.StringUtil;

import java.io.IOException;
import java.util.List;
import java.util.Vector;

/**
 * A task that adds a set of items to the given label at remote side and updates label membership table at local side.
 *
 */
public class AddToLabelTask extends BasicTask {

    private static final String TAG_LOG = AddToLabelTask.class.getSimpleName();

    /**
     * ERROR_CODE_NONE marks a run with no recorded code. Only ERROR_CODE_NETWORK leads to a retry
     * in getNextSuggestedRescheduleTime; every other code leads straight to a notification.
     */
    public static final int ERROR_CODE_NONE = -1;
    public static final int ERROR_CODE_GENERIC = 1000;
    public static final int ERROR_CODE_NETWORK = 1001;
    private static final int ERROR_CODE_LABEL_NOT_COLLABORATIVE = 1002;


    /**
     * Local ids of the items, copied at construction; their guids are looked up in the plugin's
     * metadata table when each request is built.
     */
    private final Vector<Long> itemsIds;
    private final Label label;

    private final Table labelsTable;
    private final Table labelsMembershipTable;
    private final Labels labels;

    private RefreshablePlugin refreshablePlugin;
    private Localization localization;
    private Configuration configuration;
    /**
     * Written by run and addToLabelFailed and kept after run returns, so the reschedule and
     * notification methods can read the outcome.
     */
    private boolean hadErrors;
    private int lastErrorCode;
    private final RescheduleStrategyProvider rescheduleStrategyProvider;
    /**
     * Fixed at construction from a null guid and not changed when the save call assigns one, so
     * this task's notifications keep the create wording.
     */
    private boolean isNewLabel;

    public AddToLabelTask(List<Long> itemsIds, Label label, RefreshablePlugin refreshablePlugin, Controller controller) {
        this.itemsIds = new Vector<>(itemsIds);
        this.label = label;
        this.refreshablePlugin = refreshablePlugin;
        this.configuration = controller.getConfiguration();
        this.localization = controller.getLocalization();
        this.rescheduleStrategyProvider = new DefaultRescheduleStrategyProvider();
        this.labels = controller.getLabels();
        this.labelsMembershipTable = labels.getLabelsMemberShipTable();
        this.labelsTable = labels.getTable();
        isNewLabel = label.getGuid() == null;
    }

    @Override
    public void run() {
        // Reset at the start of each run so a retry does not inherit the code of an earlier
        // attempt.
        hadErrors = false;
        lastErrorCode = ERROR_CODE_NONE;
        try {
            if (!isNewLabel) {
                addItemsToRemoteLabel();
            } else {
                addItemsToNewRemoteLabel();
            }
        } catch (Exception e) {
            hadErrors = true;
            // Only an IOException records ERROR_CODE_NETWORK. Any other exception sets hadErrors
            // but leaves lastErrorCode at ERROR_CODE_NONE, which is then handled as a hard error
            // with the generic message.
            if (e instanceof IOException) {
                addToLabelFailed(ERROR_CODE_NETWORK);
            }
        }
    }

    private void addItemsToRemoteLabel() throws Exception {
        //Create request
        JSONObject jsonRequest = new JSONObject();
        JSONObject jsonData = new JSONObject();

        //Add label and items guid to request
        jsonData.put("labelid", label.getGuid());
        JSONArray jsonArray = new JSONArray();
        for (String itemGuid : MediaMetadataUtils.getGuidsFromLuids(itemsIds, refreshablePlugin.getMetadataTable())) {
            jsonArray.put(itemGuid);
        }
        jsonData.put("items", jsonArray);
        jsonRequest.put("data", jsonData);

        //Send request
        SapiHandler sapiHandler = createSapiHandler();
        JSONObject jsonResponse = sapiHandler.query("label", "add-item", null, null, jsonRequest, "POST");
        // A null response, or one without "error", counts as success. An error with code LAB-1017
        // is recorded as not collaborative; any other error is recorded as generic.
        if (jsonResponse != null && jsonResponse.has("error")) {
            SapiResultError sapiResultError = SapiResultError.extractFromSapiResponse(jsonResponse);
            if (sapiResultError.getCode().equals("LAB-1017")) {
                addToLabelFailed(ERROR_CODE_LABEL_NOT_COLLABORATIVE);
            } else {
                addToLabelFailed();
            }
        } else {
            // Membership is written before the count is recomputed, so the new count includes the
            // added items.
            addItemsToLocalLabel(); // Updates label membership local table.
            updateLabelCount();
        }
    }

    private void addItemsToNewRemoteLabel() throws Exception {
        //Create request
        JSONObject jsonRequest = new JSONObject();
        JSONObject jsonData = new JSONObject();

        //Add label name and items guid to request
        jsonData.put("name", label.getName());
        JSONArray jsonArray = new JSONArray();
        for (String itemGuid : MediaMetadataUtils.getGuidsFromLuids(itemsIds, refreshablePlugin.getMetadataTable())) {
            jsonArray.put(itemGuid);
        }

        jsonData.put("items", jsonArray);
        jsonRequest.put("data", jsonData);

        //Send request
        SapiHandler sapiHandler = createSapiHandler();
        // The save call creates the label and attaches the items in one request; the reply's data
        // object carries the new labelid and, optionally, a coverid.
        JSONObject jsonResponse = sapiHandler.query("label", "save", null, null, jsonRequest, "POST");
        if (jsonResponse != null && jsonResponse.has("data")) {
            JSONObject jsonResponseData = jsonResponse.getJSONObject("data");
            String labelId = jsonResponseData.optString("labelid");
            // optLong gives 0 when coverid is absent, and 0 leaves the label's current cover id
            // untouched.
            Long coverId = jsonResponseData.optLong("coverid");
            if (labelId != null) {
                label.setGuid(labelId);
                if (coverId != 0) {
                    label.setCoverId(coverId); // Label cover id
                }
                // If a local row with this guid already exists, no local table is touched and no
                // error is recorded.
                if (!doesLabelExist(label)) {
                    // Must run first: addNewLocalLabel stores the inserted row key as the label
                    // id, and addItemsToLocalLabel and updateLabelCount both use that id.
                    addNewLocalLabel(); //Update labelsTable table
                    addItemsToLocalLabel(); //Update label membership table
                    updateLabelCount();
                }
            } else {
                addToLabelFailed();
            }
        } else {
            addToLabelFailed();
        }
    }

    /**
     * Protected so a subclass can supply another handler; each request gets a new one built from
     * the configuration and its credentials provider.
     */
    protected SapiHandler createSapiHandler() {
        return new SapiHandler(configuration, configuration.getCredentialsProvider());
    }

    /**
     * Records the failure without throwing; when several failures occur in one run, the latest
     * error code is the one kept.
     */
    private void addToLabelFailed(int errorCode) {
        Log.error(TAG_LOG, () -> "Failed to add items to label. Error code:" + errorCode);
        hadErrors = true;
        lastErrorCode = errorCode;
    }

    private void addToLabelFailed() {
        addToLabelFailed(ERROR_CODE_GENERIC);
    }

    /**
     * Returns false for a null or empty guid without touching the table; otherwise looks for a
     * labels row whose guid column matches.
     */
    private boolean doesLabelExist(Label label) {
        if (StringUtil.isNotNullNorEmpty(label.getGuid())) {
            Tuple tuple = MediaMetadataUtils.findItemWithValue("guid", label.getGuid(), labelsTable);
                return tuple != null;
        }
        return false;
    }

    /**
     * Insert errors are logged and not rethrown, so run still reports the remote save as a
     * success.
     */
    private void addNewLocalLabel() {
        if (Log.isLoggable(Log.DEBUG)) {
            Log.debug(TAG_LOG, "Adding new local label");
        }
        try {
            labelsTable.open();
            Tuple labelTuple = labelsTable.createNewRow();
            labelTuple.setField(labelTuple.getColIndexOrThrow("name"), label.getName());
            labelTuple.setField(labelTuple.getColIndexOrThrow("guid"), label.getGuid());
            labelTuple.setField(labelTuple.getColIndexOrThrow("set_id"), -1L);
            labelTuple.setField(labelTuple.getColIndexOrThrow("cover_id"), label.getCoverId());
            if (label.getOrigin() != null) {
                labelTuple.setField(labelTuple.getColIndexOrThrow("origin"), label.getOrigin());
            } else {
                labelTuple.setField(labelTuple.getColIndexOrThrow("origin"), Labels.Origin.DEFAULT.toString());
            }
            labelTuple.setField(labelTuple.getColIndexOrThrow("dirty"), 0L); //New label has already been saved at remote side.
            labelTuple.setField(labelTuple.getColIndexOrThrow("synchronized"), 0L); //New label has already been saved at remote side.
            labelTuple.setField(labelTuple.getColIndexOrThrow("deleted"), 0L);
            labelTuple.setField(labelTuple.getColIndexOrThrow("suggested"), 0L);
            labelTuple.setField(labelTuple.getColIndexOrThrow("type"), refreshablePlugin.getLabelType());
            labelsTable.insert(labelTuple);

            label.setId((Long) labelTuple.getKey());
        } catch (Exception e) {
            Log.error(TAG_LOG, "Failed add new label", e);
        } finally {
            // Close runs after both success and failure of the insert, and any IOException it
            // throws is ignored.
            try {
                labelsTable.close();
            } catch (IOException e1) {
                // ignore
            }
        }
    }

    private void updateLabelCount() {
        labels.updateLabelCount(label.getId());
    }

    /**
     * Items whose guid cannot be resolved are skipped with an error log. The remaining rows are
     * collected and written in one bulkOperations call on the open membership table. Errors are
     * logged, not passed up to run.
     */
    private void addItemsToLocalLabel() {
        if (Log.isLoggable(Log.DEBUG)) {
            Log.debug(TAG_LOG, "Adding items to local label: " + label);
        }

        Vector<Table.BulkOperation> allLabelsMemberShipOperations = new Vector<Table.BulkOperation>();

        try {
            labelsMembershipTable.open();
            for (Long itemLuid : itemsIds) {
                String itemGuid = MediaMetadataUtils.getGuidFromLuid(itemLuid, refreshablePlugin.getMetadataTable());
                if (itemGuid != null) {
                    createNewMembershipOperation(itemGuid, label.getId(), labelsMembershipTable, allLabelsMemberShipOperations);
                } else {
                    Log.error(TAG_LOG, () -> "Cannot add item to label membership table since the guid is null");
                }
            }
            labelsMembershipTable.bulkOperations(allLabelsMemberShipOperations);
        } catch (Exception e) {
            Log.error(TAG_LOG, "Failed to update labelsTable membership", e);
        } finally {
            try {
                labelsMembershipTable.close();
            } catch (IOException e1) {
                // ignore
            }
        }
    }

    /**
     * Builds a membership row holding label_id and item_guid and wraps it in a BulkOperation bound
     * to the given table; nothing is written until the caller runs the batch.
     */
    private void createNewMembershipOperation(String itemGuid, Long labelId, Table labelsMemberShipTable, Vector<Table.BulkOperation> allLabelsMemberShipOperations) {
        if (Log.isLoggable(Log.DEBUG)) {
            Log.debug(TAG_LOG, "Creating new membership operation: " + itemGuid + "," + labelId);
        }
        Tuple labelMembershipTuple = labelsMemberShipTable.createNewRow();
        labelMembershipTuple.setField(labelMembershipTuple.getColIndexOrThrow("label_id"), labelId);
        labelMembershipTuple.setField(labelMembershipTuple.getColIndexOrThrow("item_guid"), itemGuid);
        Table.BulkOperation operation = labelsMemberShipTable.new BulkOperation(0, labelMembershipTuple);
        allLabelsMemberShipOperations.add(operation);
    }

    /**
     * Reached only from getNextSuggestedRescheduleTime. A failure on a task created with a null
     * guid uses the create message; any other failure uses the add-to message.
     */
    private void sendNotificationMessage() {
        if (hadErrors) {
            if (isNewLabel)
                sendFailureNotificationForCreate();
            else
                sendFailureNotificationForAddTo();
        } else {
            SuccessNotification.sendNew();
        }
    }

    private void sendFailureNotificationForAddTo() {
        // The not-collaborative case shows a toast whose text depends on the item count, instead
        // of a permanent error notification.
        if (lastErrorCode == ERROR_CODE_LABEL_NOT_COLLABORATIVE) {
            ToastUtils.showToastMessage(localization.getLanguageWithNumber("add_to_label_error_not_collaborative", label.getLabelType(), itemsIds.size()));
        } else {
            // The localized template has ${LABEL_NAME} and ${ERROR_DETAIL} placeholders, filled in
            // with the label name and the text chosen for lastErrorCode.
            String failureNotificationBody = localization.getLanguageWithSource("add_to_label_failed_notification_details", refreshablePlugin.getTag());
            failureNotificationBody = StringUtil.replaceAll(failureNotificationBody, "${LABEL_NAME}", label.getName());
            failureNotificationBody = StringUtil.replaceAll(failureNotificationBody, "${ERROR_DETAIL}", getDetailedMessageFromErrorCode(lastErrorCode));
            ErrorNotification notification = ErrorNotification.newInstance(localization.getLanguageWithSource("notification_action_add_to_label", refreshablePlugin.getTag()),
                    failureNotificationBody,
                    ErrorNotification.PersistenceType.PERMANENT);
            notification.send();
        }
    }

    private void sendFailureNotificationForCreate() {
        String failureNotificationBody = localization.getLanguageWithSource("new_label_failed_notification_details", refreshablePlugin.getTag());
        failureNotificationBody = StringUtil.replaceAll(failureNotificationBody, "${ERROR_DETAIL}", getDetailedMessageFromErrorCode(lastErrorCode));
        ErrorNotification notification = ErrorNotification.newInstance(localization.getLanguageWithSource("notification_action_new_label", refreshablePlugin.getTag()),
                failureNotificationBody,
                ErrorNotification.PersistenceType.PERMANENT);
        notification.send();
    }

    @Override
    public String getId() {
        // Identifies the task by label name and item ids: label "Trip" with items 5 and 7 gives
        // "AddToLabelTaskTrip 5,7,".
        StringBuffer id = new StringBuffer();
        id.append(AddToLabelTask.class.getSimpleName()).append(label.getName()).append(' ');
        for (int i = 0; i < itemsIds.size(); ++i) {
            id.append(itemsIds.elementAt(i)).append(',');
        }
        return id.toString();
    }

    /**
     * Only a recorded network error asks the strategy for a delay, and -1 from the strategy means
     * retries are over. Every -1 result sends the notification before returning, so the user hears
     * of the outcome once no retry remains. Called after a run with no recorded error, it returns
     * -1 and sends the success notification.
     */
    public long getNextSuggestedRescheduleTime(int currentRetryCount, Throwable e) {
        long result = -1;
        if (rescheduleStrategyProvider != null && lastErrorCode == ERROR_CODE_NETWORK) {
            result = rescheduleStrategyProvider.computeNextRescheduleTime(currentRetryCount);
            if (result == -1) {
                //no more retries so we must send notification
                sendNotificationMessage();
            }
        } else {
            //it is an hard error, no retry so we must send notification
            sendNotificationMessage();
        }
        return result;
    }

    /**
     * Returns the message associated to the given add to label error code.
     */
    private String getDetailedMessageFromErrorCode(int errorCode) {
        // Only ERROR_CODE_NETWORK has its own text. Every other code, including ERROR_CODE_NONE,
        // maps to the generic detail.
        String message;
        if (errorCode == ERROR_CODE_NETWORK) {
            message = localization.getLanguage("add_to_label_failed_notification_detail_network_error");
        } else {
            message = localization.getLanguage("add_to_label_failed_notification_detail_generic_error");
        }
        return message;
    }

}
