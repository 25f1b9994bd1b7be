/*
 * Takes selected items off a label by showing a localized toast at once and then queuing a network
 * task at priority 90 that does the removal. Plain labels get numeric item ids and a message
 * chosen by item count, sharing state and label origin. Joined labels get string ids in their
 * given order and a separate task type. Both paths use the controller singleton for localization,
 * display and the task executor.
 */
package com.gallavio.client.controller;

import com.gallavio.client.engine.RemoveFromJoinedLabelTask;
import com.gallavio.client.engine.RemoveFromLabelTask;
import com.gallavio.client.localization.Localization;
import com.gallavio.client.refreshable.RefreshablePlugin;
import com.gallavio.client.source.Label;
import com.gallavio.client.ui.DisplayManager;
import com.gallavio.client.ui.Screen;
import com.gallavio.concurrent.TaskType;
import com.gallavio.util.Log;
import com.gallavio.util.StringUtil;

import java.util.List;
import java.util.Vector;

public class RemoveFromLabelHandler {

    private static final String TAG_LOG = RemoveFromLabelHandler.class.getSimpleName();

    private RefreshablePlugin refreshablePlugin;
    private Localization localization;
    private DisplayManager displayManager;

    public RemoveFromLabelHandler(RefreshablePlugin refreshablePlugin) {
        this.refreshablePlugin = refreshablePlugin;

        // Both helpers are fetched once from the controller singleton, so it must be set up before
        // this handler is built.
        localization = Controller.getInstance().getLocalization();
        displayManager = Controller.getInstance().getDisplayManager();
    }

    public void handleRemoveItemsFromLabel(Vector<Long> selectedItems, Label label, Screen currentScreen) {

        if (Log.isLoggable(Log.TRACE)) {
            Log.trace(TAG_LOG, () -> "handleRemoveItemsFromLabel");
        }

        String localizedMessage;
        // Shared labels use one count-based key; other labels pick a "multi" or "single" suffix,
        // so 3 items gives the multi variant and 1 gives single, and the label origin is passed on
        // as well.
        if (label.haveBeenShared()) {
            localizedMessage = localization.getLanguageWithNumber("remove_from_shared_label_adding_toast", refreshablePlugin.getTag(), selectedItems.size());
        } else {
            String messageTail = selectedItems.size() > 1 ? "multi" : "single";
            localizedMessage = localization.getLanguageWithSuffixes("remove_from_label_adding_toast", messageTail, refreshablePlugin.getTag(), label.getOrigin());
            // The ${N} count is filled in by hand only on this branch, since the shared key
            // already gets its count through getLanguageWithNumber.
            localizedMessage = StringUtil.replaceAll(localizedMessage, "${N}", String.valueOf(selectedItems.size()));
        }

        // The label name placeholder is replaced on both branches.
        String message = StringUtil.replaceAll(localizedMessage,"${LABEL_NAME}", label.getName());
        // The toast is shown before the task is even scheduled, so it does not reflect the task's
        // outcome.
        displayManager.showMessage(currentScreen, message);

        RemoveFromLabelTask tk = new RemoveFromLabelTask(selectedItems, label, refreshablePlugin, Controller.getInstance());
        Controller.getInstance().getNetworkTaskExecutor().scheduleTaskWithPriority(tk, 90, TaskType.TYPE_REMOVE_FROM_LABEL);
    }

    public void handleRemoveItemsFromJoinedLabel(List<String> orderedSelectedItems, Label label, Screen currentScreen) {

        // Unlike the plain path, no ${LABEL_NAME} substitution is done on this message.
        String localizedMessage = localization.getLanguageWithNumber("remove_from_joined_label_adding_toast", refreshablePlugin.getTag(), orderedSelectedItems.size());
        displayManager.showMessage(currentScreen, localizedMessage);

        RemoveFromJoinedLabelTask joinedLabelTask = RemoveFromJoinedLabelTask.createNew(label, orderedSelectedItems);
        Controller.getInstance().getNetworkTaskExecutor().scheduleTaskWithPriority(joinedLabelTask, 90, TaskType.TYPE_REMOVE_FROM_LABEL);
    }
}
