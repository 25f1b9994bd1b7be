/*
 * Removes a set of items, given by guid, from a label on the server and then from the local
 * membership table, keeping the label's stored item count in step. Dependencies are passed to the
 * constructor, and createNew wires them from the Controller singleton. runStatement asks the label
 * SAPI manager to drop the items. A null reply or one with an error field goes to taskLabelFailed;
 * otherwise membership rows are deleted and the count is recomputed from what remains. Failure
 * notification text is chosen by the tag of the source plugin that owns the label.
 */
package com.gallavio.client.engine;

import com.gallavio.client.controller.Controller;
import com.gallavio.client.notification.ErrorNotification;
import com.gallavio.client.refreshable.RefreshablePluginManager;
import com.gallavio.client.source.Label;
import com.gallavio.client.source.Labels;
import com.gallavio.client.source.SourcePlugin;
import com.gallavio.client.source.metadata.MediaMetadataUtils;
import com.gallavio.org.json.me.JSONObject;
import com.gallavio.sapisync.sapi.ILabelSapiManager;
import com.gallavio.sapisync.sapi.LabelSapiManager;
import com.gallavio.storage.QueryFilter;
import com.gallavio.storage.Table;
import com.gallavio.storage.Tuple;
import com.gallavio.util.Log;
import com.gallavio.util.StringUtil;

import java.util.List;

public class RemoveFromJoinedLabelTask extends GenericLabelTask {

    /**
     * Server guids of the items to remove; each becomes one delete filter in
     * removeItemsFromMembership.
     */
    private List<String> itemsGuid;
    private ILabelSapiManager labelSapiManager;
    private Labels labels;
    private RefreshablePluginManager refreshablePluginManager;

    public RemoveFromJoinedLabelTask(
            Label label,
            List<String> itemsGuid,
            Controller controller,
            ILabelSapiManager labelSapiManager,
            Labels labels,
            RefreshablePluginManager refreshablePluginManager) {
        super(label, controller);
        this.itemsGuid = itemsGuid;
        this.labelSapiManager = labelSapiManager;
        this.labels = labels;
        this.refreshablePluginManager = refreshablePluginManager;
    }

    public static RemoveFromJoinedLabelTask createNew(Label label, List<String> itemsGuid) {
        return new RemoveFromJoinedLabelTask(
                label,
                itemsGuid,
                Controller.getInstance(),
                LabelSapiManager.createNew(),
                Controller.getInstance().getLabels(),
                Controller.getInstance().getRefreshablePluginManager()
        );
    }

    @Override
    protected String getTagLog() {
        return RemoveFromJoinedLabelTask.class.getSimpleName();
    }

    @Override
    protected void runStatement() throws Exception {
        // The server call takes the label's guid rather than its local id, alongside the item
        // guids.
        JSONObject response = labelSapiManager.removeItemsFromLabel(label.getGuid(), itemsGuid);
        // A missing reply and an error reply both end in taskLabelFailed with no exception, and
        // local tables are left untouched.
        if (response == null) {
            taskLabelFailed(null);
        } else if (response.has("error")) {
            taskLabelFailed(null);
        } else {
            // Order matters: the new count is read from the membership table, so the rows must be
            // deleted first.
            removeItemsFromMembership();
            updateLabelCount();
        }
    }

    @Override
    protected void sendFailureNotification() {
        String errorTitleActionTag = "remove_from_label_failed_notification_details";
        // The source plugin is resolved from the label itself and its tag selects the title and
        // body texts; only ${ERROR_DETAIL} is filled in.
        SourcePlugin sourcePlugin = labels.getSourcePluginForLabel(refreshablePluginManager, label);

        String title = localization.getLanguageWithSource("notification_action_remove_from_label", sourcePlugin.getTag());
        String message = localization.getLanguageWithSource(errorTitleActionTag, sourcePlugin.getTag());

        message = StringUtil.replaceAll(message, "${ERROR_DETAIL}", getDetailedMessageFromErrorCode(lastErrorCode));
        ErrorNotification.newInstance(title, message, ErrorNotification.PersistenceType.PERMANENT).send();
    }

    @Override
    public String getId() {
        // E.g. label Trip with guids a and b gives "RemoveFromLabelTaskTrip a,b,": class name,
        // label name, a space, then each guid followed by a comma.
        StringBuffer sb = new StringBuffer();
        sb.append(RemoveFromLabelTask.class.getSimpleName());
        sb.append(label.getName());
        sb.append(' ');
        for (int i = 0; i < itemsGuid.size(); ++i) {
            sb.append(itemsGuid.get(i));
            sb.append(',');
        }
        return sb.toString();
    }

    private void removeItemsFromMembership() {
        try {
            Table table = labels.getLabelsMemberShipTable();
            table.open();
            // One delete per guid, matching both item_guid and this label's local id, so the same
            // item's rows for other labels remain; an empty list deletes nothing.
            for (String itemGuid : itemsGuid) {
                QueryFilter queryFilter = new QueryFilter();
                int itemGuidIndex = table.getColIndexOrThrow("item_guid");
                queryFilter.addValueFilter(itemGuidIndex, true, 0, itemGuid);
                int labelIdIndex = table.getColIndexOrThrow("label_id");
                queryFilter.addValueFilter(labelIdIndex, true, 0, label.getId());
                table.deleteMatching(queryFilter);
            }
        } catch (Exception e) {
            // Errors are only logged, so updateLabelCount still runs and counts whatever rows
            // remain.
            Log.error(getTagLog(), () -> "Failed to remove labels membership", e);
        }
    }

    @Override
    protected String getFailedTaskMsg() {
        return "Failed to remove items from label: " + label.getName();
    }

    private void updateLabelCount() {
        int newCount;
        // The count comes from the membership rows left after deletion, not from subtracting
        // itemsGuid.size(), so guids with no local row do not skew it.
        newCount = labels.getLabelsMemberShip().countItemsForLabel(label.getId());
        Table labelsTable;
        try {
            labelsTable = labels.getTable();
            labelsTable.open();

            // The label's row is fetched by local id, its item_count field set to the new count,
            // and the row written back.
            Tuple labelTuple = MediaMetadataUtils.retrieveItemTuple(label.getId(), labelsTable);
            labelTuple.setField(labelTuple.getColIndexOrThrow("item_count"), newCount);

            labelsTable.update(labelTuple);
        } catch (Exception e) {
            Log.error(getTagLog(), () -> "Error while updating label count");
        }
    }
}
