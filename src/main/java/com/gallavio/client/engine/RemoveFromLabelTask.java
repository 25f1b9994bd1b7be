/*
 * Removes a set of items, given by local ids, from one label: first on the server, then in the
 * local membership table. runStatement maps the local ids to guids through the plugin's metadata
 * table and asks the label SAPI manager to drop them. Only when the reply has no "error" key does
 * it update local membership and the label's count. Local cleanup also deletes items that belong
 * to another user once they are in no label at all. sendFailureNotification and getId build the
 * user-facing error and the task's identity from the same label and ids.
 */
package com.gallavio.client.engine;

import com.gallavio.client.controller.Controller;
import com.gallavio.client.notification.ErrorNotification;
import com.gallavio.client.refreshable.RefreshablePlugin;
import com.gallavio.client.source.Label;
import com.gallavio.client.source.metadata.MediaMetadataUtils;
import com.gallavio.org.json.me.JSONObject;
import com.gallavio.sapisync.sapi.ILabelSapiManager;
import com.gallavio.sapisync.sapi.LabelSapiManager;
import com.gallavio.storage.QueryFilter;
import com.gallavio.storage.Tuple;
import com.gallavio.util.Log;
import com.gallavio.util.StringUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Use this class to remove items from a media label
 *
 */
public class RemoveFromLabelTask extends GenericLabelTask {

    private static final String TAG_LOG = "RemoveFromLabelTask";

    private final Vector<Long> itemsIds;
    private RefreshablePlugin refreshablePlugin;
    private ILabelSapiManager labelSapiManager;

    public Vector<Long> getItemsIds() {
        return itemsIds;
    }

    public RemoveFromLabelTask(Vector<Long> itemsIds, Label label, RefreshablePlugin refreshablePlugin, Controller controller) {
        super(label, controller);

        this.itemsIds = itemsIds;
        this.refreshablePlugin = refreshablePlugin;
        this.configuration = controller.getConfiguration();
        this.localization = controller.getLocalization();
        // The manager comes from the overridable factory below, so a subclass can supply a
        // different ILabelSapiManager.
        this.labelSapiManager = getLabelSapiManager();
    }

    protected ILabelSapiManager getLabelSapiManager() {
        return LabelSapiManager.createNew();
    }

    public void runStatement() throws Exception {

        Vector<String> guids = MediaMetadataUtils.getGuidsFromLuids(itemsIds, refreshablePlugin.getMetadataTable());

        // A null reply counts as success here; only a reply carrying an "error" key sends the task
        // to taskLabelFailed.
        JSONObject result = labelSapiManager.removeItemsFromLabel(label.getGuid(), new ArrayList<String>(guids));
        if (result != null && result.has("error")) {
            taskLabelFailed(null);
        } else {
            removeItemsFromLocalLabel(itemsIds);
            labels.updateLabelCount(label.getId());
        }

    }

    /**
     * For each item it reads the guid from the metadata tuple, deletes the membership row for this
     * label, then checks which labels remain. Items with a null or empty guid are skipped. Any
     * exception ends the loop for the remaining items and is only logged. The table is closed in
     * finally whatever happens, and a failure while closing is ignored.
     */
    protected void removeItemsFromLocalLabel(Vector<Long> itemsIds) {

        try {
            labelsMembership.open();
            for (Long itemId : itemsIds) {
                Tuple item = MediaMetadataUtils.retrieveItemTuple(itemId, refreshablePlugin.getMetadataTable());
                String guid = item.getStringField(item.getColIndexOrThrow("guid"));

                if (StringUtil.isNotNullNorEmpty(guid)) {
                    QueryFilter filter = new QueryFilter();
                    filter.addValueFilter(labelsMembership.getColIndexOrThrow("item_guid"), true, 0, guid);
                    // The filter matches only rows where both item_guid and label_id equal this
                    // item and label, so the item's other labels stay intact.
                    filter.addValueFilter(labelsMembership.getColIndexOrThrow("label_id"), true, 0, label.getId());                labelsMembership.deleteMatching(filter);

                    // Queried after the delete, so the list no longer holds this label; an empty
                    // list means the item is in no label.
                    List<Long> labelsIds = Controller.getInstance()
                            .getLabels()
                            .getLabelsMemberShip()
                            .getAllLabelsIdsFromItemGuid(guid);

                    // items owned by others that are no longer in any label are removed locally
                    if (!MediaMetadataUtils.isCurrentUserTheOwner(item) && labelsIds.isEmpty()) {
                        MediaMetadataUtils.removeItem(itemId, refreshablePlugin.getMetadataTable());
                    }
                }
            }
        } catch (Exception ex) {
            Log.error(getTagLog(), () -> "Failed to remove labels membership", ex);
        } finally {
            try {
                labelsMembership.close();
            } catch (IOException e) { }
        }
    }

    /**
     * The localized detail text has its ${ERROR_DETAIL} placeholder replaced by the message for
     * lastErrorCode, and the notification is sent as permanent.
     */
    protected void sendFailureNotification() {

        String details = StringUtil.replaceAll(localization.getLanguageWithSource("remove_from_label_failed_notification_details", refreshablePlugin.getTag()),
                "${ERROR_DETAIL}", getDetailedMessageFromErrorCode(lastErrorCode));

        // Prepare the notification
        ErrorNotification notification = ErrorNotification.newInstance(localization.getLanguageWithSource("notification_action_remove_from_label", refreshablePlugin.getTag()),
                details, ErrorNotification.PersistenceType.PERMANENT);

        // Send the notification
        notification.send();
    }

    /**
     * Get an id that identifies this task.
     *
     * @return a string that identifies this task.
     */
    public String getId() {
        // Example: label "Trip" with ids 3 and 7 gives "RemoveFromLabelTaskTrip 3,7,"; every id is
        // followed by a comma, including the last.
        StringBuffer id = new StringBuffer();
        id.append(RemoveFromLabelTask.class.getSimpleName()).
                append(label.getName()).
                append(' ');
        for (int i=0; i< itemsIds.size(); ++i) {
            id.append(itemsIds.elementAt(i)).
                    append(',');
        }
        return id.toString();
    }

    protected String getFailedTaskMsg() {
        return "Failed to remove items from label: " + label.getName();
    }

    protected String getTagLog() {
        return TAG_LOG;
    }
}
