/*
 * Adds items to a label, but only after they are uploaded. start wraps the ids, label and plugin
 * in an action and passes it to the inherited upload-and-wait flow. That flow calls commit when
 * every item finished uploading completely, and commitAborted when any failed or is still pending.
 * Commit schedules the label task on the network executor; an abort sends a permanent error
 * notification that names the cause.
 */
package com.gallavio.client.controller;

import com.gallavio.client.engine.AddToLabelTask;
import com.gallavio.client.notification.ErrorNotification;
import com.gallavio.client.refreshable.RefreshablePlugin;
import com.gallavio.client.source.Label;
import com.gallavio.concurrent.TaskType;
import com.gallavio.util.Log;
import com.gallavio.util.StringUtil;

import java.util.Vector;

public class UploadAndAddToLabelTrigger extends UploadAndNotifyTrigger {

    public UploadAndAddToLabelTrigger(Controller controller) {
        super(controller);
    }

    /**
     * Uploads items just with the purpose to be added to label.
     */
    public final void start(Vector<Long> itemsIds, Label label, boolean isSelectiveUpload, RefreshablePlugin refreshablePlugin) {
        // A new action is built on every call, so concurrent label requests track their items
        // independently.
        UploadAndAddToLabelTrigger.AddToLabelAction addToLabelAction = new UploadAndAddToLabelTrigger.AddToLabelAction(itemsIds, label, refreshablePlugin);
        start(addToLabelAction, isSelectiveUpload);
    }

    private class AddToLabelAction extends ActionToPerformAfterUpload {

        private final String TAG_LOG = AddToLabelAction.class.getSimpleName();
        private Label label;

        public AddToLabelAction(Vector<Long> itemsIds, Label label, RefreshablePlugin refreshablePlugin) {
            super(refreshablePlugin, itemsIds);
            this.label = label;
        }

        @Override
        protected void commit() {
            if (Log.isLoggable(Log.TRACE)) {
                Log.trace(TAG_LOG, "commit");
            }
            AddToLabelTask addToLabelTask = new AddToLabelTask(itemsIds, label, refreshablePlugin, controller);
            // The task is given the same item ids, label and plugin the action was built with,
            // plus priority 90 and the add-to-label task type.
            controller.getNetworkTaskExecutor().scheduleTaskWithPriority(addToLabelTask, 90, TaskType.TYPE_ADD_TO_LABEL);
        }

        @Override
        protected void commitAborted(boolean uploadFailed, boolean uploadPending) {
            // The superclass only logs, so calling it first keeps that log entry before the
            // notification is built.
            super.commitAborted(uploadFailed, uploadPending);
            if (Log.isLoggable(Log.DEBUG)) {
                Log.debug(TAG_LOG, "Commit aborted");
            }
            notifyCommitAborted(uploadFailed);
        }

        private void notifyCommitAborted(boolean uploadFailed) {
            String description = localization.getLanguageWithSource("add_to_label_failed_notification_details", refreshablePlugin.getTag());
            // commitAborted is reached only when upload failed or is pending, so one of the two
            // texts always applies. When both are true, the failure text wins.
            String cause = localization.getLanguage(uploadFailed ? "add_to_label_failed_notification_detail_upload_failed" : "add_to_label_failed_notification_detail_upload_pending");
            // The localized description carries a ${ERROR_DETAIL} marker that is replaced with the
            // chosen cause text.
            description = StringUtil.replaceAll(description, "${ERROR_DETAIL}", cause);
            // The action label is looked up with the plugin tag, like the description above, so
            // both texts refer to the same source.
            String actionKey = localization.getLanguageWithSource( "notification_action_add_to_label",
                            refreshablePlugin.getTag());

            ErrorNotification errorNotification =
                    ErrorNotification.newInstance(actionKey, description, ErrorNotification.PersistenceType.PERMANENT);
            errorNotification.send();
        }
    }
}
