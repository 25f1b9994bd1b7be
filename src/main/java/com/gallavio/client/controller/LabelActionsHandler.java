/*
 * Carries out user actions on labels: deleting, leaving, renaming, changing the cover, adding
 * items, merging, toggling collaboration and sharing a link. Most actions first call
 * isNetworkAndLabelOk, which shows a no-connection message when offline and rejects a null label.
 * Many then ask for confirmation through the display manager or an introduce-yourself prompt, and
 * the work runs in a Runnable. Deletions update the local Labels repository and post a DELETED bus
 * message before the server-side LabelDeleteTask is scheduled, so the UI changes at once. Network
 * work goes to the controller's network task executor at priority 90 or to a new background
 * thread.
 */
package com.gallavio.client.controller;

import android.app.Activity;
import android.content.Intent;

import com.gallavio.analytics.Analytics;
import com.gallavio.analytics.constants.Event;
import com.gallavio.analytics.constants.ExtraKey;
import com.gallavio.analytics.constants.ExtraValue;
import com.gallavio.analytics.monitor.AnalyticsExtras;
import com.gallavio.client.engine.LabelDeleteTask;
import com.gallavio.client.engine.LabelRenameTask;
import com.gallavio.client.engine.LabelSetCoverTask;
import com.gallavio.client.entity.MediaSetLandingPageResponse;
import com.gallavio.client.localization.Localization;
import com.gallavio.client.notification.ErrorNotification;
import com.gallavio.client.refreshable.RefreshablePlugin;
import com.gallavio.client.services.ExternalServiceHandler;
import com.gallavio.client.share.intent.ShareVia;
import com.gallavio.client.source.CollaborativeLabelsManager;
import com.gallavio.client.source.ICollaborativeLabelsManager;
import com.gallavio.client.source.Label;
import com.gallavio.client.source.Labels;
import com.gallavio.client.source.LabelsBusMessage;
import com.gallavio.client.source.SourcePlugin;
import com.gallavio.client.ui.Screen;
import com.gallavio.concurrent.TaskExecutor;
import com.gallavio.concurrent.TaskType;
import com.gallavio.platform.PlatformFactory;
import com.gallavio.sapisync.sapi.IMediaSetSapiManager;
import com.gallavio.sapisync.sapi.MediaSetSapiManagerFactory;
import com.gallavio.storage.Table;
import com.gallavio.storage.Tuple;
import com.gallavio.util.IntroduceYourselfUtil;
import com.gallavio.util.Log;
import com.gallavio.util.StringUtil;
import com.gallavio.util.bus.BusMessage;
import com.gallavio.util.bus.BusService;

import java.io.IOException;
import java.util.List;
import java.util.Vector;

/**
 * Instance methods use the controller, plugin and screen given to the constructor, while static
 * methods reach the controller through Controller.getInstance() and need no instance.
 */
public class LabelActionsHandler {

    /**
     * Placeholder in the localized collaboration dialog title; showCollaborativeEditDialog
     * replaces it with the result of getLabelNameByType.
     */
    private static final String LABEL_TYPE_MARKER = "$LABEL_TYPE$";

    private static final String TAG_LOG = LabelActionsHandler.class.getSimpleName();
    private final Controller controller;
    private final Localization localization;
    /**
     * The plugin's tag selects localized strings and analytics values, and the plugin is also
     * handed to the rename, cover and share operations.
     */
    private final RefreshablePlugin refreshablePlugin;
    private final Screen screen;

    public LabelActionsHandler(Controller controller, RefreshablePlugin labelPlugin, Screen screen) {
        this.controller = controller;
        this.refreshablePlugin = labelPlugin;
        this.screen = screen;
        // Localization is read once here for instance methods; static methods fetch it again from
        // the singleton each time.
        localization = controller.getLocalization();
    }

    private static void showRemoveLabelMessage(Label label) {
        String key;
        key = "delete_label_toast";
        // The toast text is picked by key, the fixed "gallery" suffix and the label origin, then
        // ${LABEL_NAME} is replaced with the label name.
        String msg = StringUtil.replaceAll(Controller.getInstance().getLocalization().getLanguageWithSuffixes(key, 
                "gallery", label.getOrigin()), "${LABEL_NAME}", label.getName());
        Controller.getInstance().getDisplayManager().showMessage(msg);
    }

    private static void showLeaveLabelMessage(Label label) {
        String key = "leave_label_toast";
        // Unlike the remove toast, this text is keyed by label type rather than origin.
        String msg = StringUtil.replaceAll(Controller.getInstance().getLocalization().getLanguageWithTag(key, label.getLabelType()), "${LABEL_NAME}", label.getName());
        Controller.getInstance().getDisplayManager().showMessage(msg);
    }


    /**
     * Leave the label - remove from label members
     * @param label - label to remove from
     * @param onLabelDeleted - run after the label has been locally marked as deleted
     */
    public static void leaveLabel(final Label label, Runnable onLabelDeleted) {
        // The label is flagged deleted and dirty locally first, so the callback and DELETED bus
        // listeners see it gone before any network request is scheduled.
        locallyMarkLabelAsDeleted(label);
        if (onLabelDeleted != null) {
            onLabelDeleted.run();
        }
        BusService.sendMessage(
            new LabelsBusMessage(label.getId(),
                    BusMessage.Action.DELETED));

        // The server request is the same LabelDeleteTask, priority and task type that removeLabel
        // uses; leaving differs in its toast and in always using the controller's executor.
        LabelDeleteTask labelDeleteTask = new LabelDeleteTask(label, Controller.getInstance());
        Controller.getInstance().getNetworkTaskExecutor()
                .scheduleTaskWithPriority(labelDeleteTask,
                        90,
                        TaskType.TYPE_REMOVE_FROM_LABEL);

        showLeaveLabelMessage(label);

    }
    /**
     * Shows the removal toast and schedules on the controller's network executor.
     */
    public static void removeLabel(final Label label, Runnable onLabelDeleted) {
        removeLabel(label, onLabelDeleted, true);
    }

    public static void removeLabel(final Label label, Runnable onLabelDeleted, boolean showAlert) {
        removeLabel(label, onLabelDeleted, showAlert, Controller.getInstance().getNetworkTaskExecutor()
                );
    }

    /**
     * Core removal path; the executor parameter lets callers choose where the LabelDeleteTask
     * runs. Local flags are set before the callback, so the callback and bus listeners already see
     * the label marked deleted and dirty.
     */
    public static void removeLabel(final Label label, Runnable onLabelDeleted, boolean showAlert, TaskExecutor executor) {
        Labels labels = Controller.getInstance().getLabels();
        Long uid = label.getId();
        // Same two repository updates as locallyMarkLabelAsDeleted(label, true).
        labels.changeLabelDeleteField(uid, true);
        labels.changeLabelDirtyField(uid, true);
        if (onLabelDeleted != null) {
            onLabelDeleted.run();
        }

        BusService.sendMessage(
                new LabelsBusMessage(uid,
                        BusMessage.Action.DELETED));

        LabelDeleteTask labelDeleteTask = new LabelDeleteTask(label, Controller.getInstance());
        executor.scheduleTaskWithPriority(labelDeleteTask,
                90,
                TaskType.TYPE_REMOVE_FROM_LABEL);

        // With showAlert false, only the toast is skipped; the local update, bus message and task
        // still happen.
        if(showAlert) {
            showRemoveLabelMessage(label);

        }
    }

    /**
     * Marks an label as deleted in the repository, also marks as dirty.
     */
    public static Long locallyMarkLabelAsDeleted(Label label) {
        return locallyMarkLabelAsDeleted(label, true);
    }

    /**
     * Sets the deleted flag of a label in the repository, also marks as dirty.
     */
    public static Long locallyMarkLabelAsDeleted(Label label, boolean deleted) {
        Labels labels = Controller.getInstance().getLabels();
        Long uid = label.getId();
        labels.changeLabelDeleteField(uid, deleted);
        labels.changeLabelDirtyField(uid, true);
        return uid;
    }

    /**
     * Asks the user to confirm and, on confirmation, removes the label.
     * @param label The label to remove
     * @param postDeleteCallback Run after the label has been locally marked as deleted
     */
    public void askConfirmationAndRemoveLabel(final Label label, final Runnable postDeleteCallback) {
        // Returns silently for a null label; when offline, hasNetwork has already shown the
        // no-connection message.
        if(!isNetworkAndLabelOk(label)) {
            return;
        }

        Labels labels = Controller.getInstance().getLabels();
        // The stored row, not the Label object, decides the shared case: a set_id other than -1
        // selects the shared wording.
        Tuple labelTable = labels.getLabelWithLabelId(label.getId());
        String labelDeletionConfirmationKey;
        if(labelTable.getLongField(labelTable
                        .getColIndexOrThrow("set_id")) != -1) {
            labelDeletionConfirmationKey = "sourcefilteredview_delete_shared";
        } else {
            labelDeletionConfirmationKey = "sourcefilteredview_delete";
        }
        // Checks run in order and later ones overwrite earlier ones, so a face label gets the face
        // text even when it is also a highlight or shared.
        if(label.isHighlight()) {
            labelDeletionConfirmationKey = "sourcefilteredview_delete_highlight";
        }
        if (label.isFace()) {
            labelDeletionConfirmationKey = "sourcefilteredview_delete_face";
        }

        String labelDeletionLocalized = localization
                .getLanguageWithSource(labelDeletionConfirmationKey, 
                        refreshablePlugin.getTag());
        labelDeletionLocalized = StringUtil.replaceAll(labelDeletionLocalized,
                "${LABEL_NAME}",
                label.getName());
        // Runs only when the user confirms; cancel has no action (null), so nothing changes.
        Runnable runnable = () -> {
            // Action to do in case of confirmation
            removeLabel(label, postDeleteCallback);
        };

        controller.getDisplayManager().askOkCancelQuestion(screen,
                labelDeletionLocalized,
                runnable,
                null,
                0L);
    }

    /**
     * Same confirmation flow as askConfirmationAndRemoveLabel, but the message is keyed by label
     * type and confirming calls leaveLabel.
     */
    public void askConfirmationAndLeaveLabel(final Label label, final Runnable onLabelDeleted) {
        if(!isNetworkAndLabelOk(label)) {
            return;
        }

        String key = "message_leave_label";
        String message = StringUtil.replaceAll(localization.getLanguageWithTag(key, label.getLabelType()), "${LABEL_NAME}", label.getName());
        Runnable runnable = () -> {
            // Action to do in case of confirmation
            leaveLabel(label, onLabelDeleted);
        };

        controller.getDisplayManager().askOkCancelQuestion(screen,
                message,
                runnable,
                null,
                0L);
    }

    public void renameLabel(Label label) {
        renameLabel(label, refreshablePlugin);
    }

    /**
     * The label is sent as it is, so callers set the new name on it first, as
     * promptLabelNewNameAndRename does.
     */
    public static void renameLabel(Label label, RefreshablePlugin labelPlugin) {
        if (!isNetworkAndLabelOk(label)) {
            return;
        }
        LabelRenameTask labelRenameTask = new LabelRenameTask(label, labelPlugin, Controller.getInstance());
        Controller.getInstance().getNetworkTaskExecutor()
                .scheduleTaskWithPriority(labelRenameTask,
                        90,
                        TaskType.TYPE_LABEL_RENAME);
    }

    public static void promptLabelNewNameAndRename(Activity activity, Label label,
                                            RefreshablePlugin labelPlugin) {
        Localization localization = Controller.getInstance().getLocalization();
        PlatformFactory.getDialogManager().showEditTextDialog(
                activity,
                localization.getLanguageWithSuffixes("label_view_menu_name_face",
                        labelPlugin.getTag(), label.getOrigin()),
                label.getName(),
                false,
                localization.getLanguage("label_view_name_face_dialog_ok"),
                (String newName) -> {
                    // An unchanged name schedules nothing. Otherwise the label object is renamed
                    // locally before renameLabel runs its network check and schedules the task.
                    if (!newName.equals(label.getName())) {
                        label.setName(newName);
                        LabelActionsHandler.renameLabel(label, labelPlugin);
                    }
                },
                localization.getLanguage("dialog_cancel"),
                null);
    }

    public void addToLabel(final Vector<Long> uids, Label label, final boolean copy) {
        if(!isNetworkAndLabelOk(label)) {
            return;
        }

        // An id of -1 skips the repository lookup and uses the label as given. Otherwise the
        // stored copy replaces the argument, so sharing and origin are read from the repository.
        if(label.getId() != -1){
            final Label storedLabel = new Labels().getLabel(label.getId());
             // A label that is shared or not of DEFAULT origin goes through the introduce-yourself
             // prompt, which runs the add as its action; this method returns without waiting.
             if(isLabelHasBeenSharedOrNotMine(storedLabel)) {
                final Runnable runnable = () -> internalAddToLabel(uids, storedLabel, copy);

                IntroduceYourselfUtil
                        .getNewInstance()
                        .showIntroduceYourselfForAction(
                                screen,
                                128,
                                runnable,
                                IntroduceYourselfUtil.getExtrasForLabelActions(label.getLabelType()));
                return;
            }
            label = storedLabel;
        }
        internalAddToLabel(uids, label, copy);
    }


    private boolean isLabelHasBeenSharedOrNotMine(Label label) {
        // True if the label was ever shared or its origin is anything other than DEFAULT,
        // including a null origin.
        return label.haveBeenShared()
                 || !Labels.Origin.DEFAULT.toString().equals(label.getOrigin());
    }

    private void internalAddToLabel(Vector<Long> uids, Label label, boolean copy) {
        // Checked again because this can run later, as the introduce-yourself action.
        if(!isNetworkAndLabelOk(label)) {
            return;
        }
        new AddToLabelHandler(refreshablePlugin, controller)
                .AddToLabelWithoutPicker(uids, label, copy, screen);
    }

    public void setCover(final Long uid, final Label label) {
        if(!isNetworkAndLabelOk(label)) {
            return;
        }

        LabelSetCoverTask labelRenameTask = new LabelSetCoverTask(uid, label, refreshablePlugin, controller);
        controller.getNetworkTaskExecutor()
                .scheduleTaskWithPriority(labelRenameTask,
                        90,
                        TaskType.TYPE_LABEL_COVER_CHANGE);
    }

    public void removeShareLabel(final Label label) {
        removeShareLabel(label, null);
    }

    public void removeShareLabel(final Label label, final Runnable runAfterShareIsRemoved) {
        if(!isNetworkAndLabelOk(label)) {
            return;
        }
        final LabelActionsHandler handler = this;
        Runnable runnable = () -> {
            // Action to do in case of confirmation
            ExternalServiceHandler handler1 = new ExternalServiceHandler(controller, controller.getNetworkTaskExecutor(), 10, 3);
            handler1.removeLabelFromShare(label, (SourcePlugin) refreshablePlugin);
            AnalyticsExtras extras = new AnalyticsExtras();

            // Tags other than gallery, music and files send the event with no ITEM extra.
            switch(handler.refreshablePlugin.getTag()) {
                case "gallery":
                    extras.put(ExtraKey.ITEM, ExtraValue.REMOVE_SHARE_GALLERY);
                    break;
                case "music":
                    extras.put(ExtraKey.ITEM, ExtraValue.REMOVE_SHARE_MUSIC);
                    break;
                case "files":
                    extras.put(ExtraKey.ITEM, ExtraValue.REMOVE_SHARE_FILES);
                    break;
            }
            Analytics.monitor.sendEvent(
                    Event.REMOVE_SHARE,
                    extras);
            // Runs once removeLabelFromShare has returned and the analytics event has been sent;
            // cancelling the dialog skips it.
            if(runAfterShareIsRemoved != null) {
                runAfterShareIsRemoved.run();
            }
        };

        String message = localization
                .getLanguage("share_label_remove_message");
        // This message uses the ${ALBUM_NAME} placeholder, not ${LABEL_NAME}.
        message = StringUtil.replaceAll(message,"${ALBUM_NAME}", label.getName());
        controller.getDisplayManager().askGeneralTwoAnswersQuestion(
                screen, message, runnable,
                localization.getLanguage("share_label_remove_action"),
                null, localization.getLanguage("dialog_cancel"),
                0L);
    }

    public static boolean hasNetwork() {
        // Returns false and shows the no_connection_toast text when offline, so callers just
        // return without their own message.
        return Controller.getInstance().getDisplayManager().isConnectionAvailableOrDisplayMessage(Controller
                        .getInstance().getLocalization().getLanguage("no_connection_toast"));
    }

    private static boolean isNetworkAndLabelOk(Label label) {
        // The network is checked first, so a null label while offline still shows the
        // no-connection message.
        return hasNetwork() && label != null;
    }


    public void getLink(final Label label) {
        if(!isNetworkAndLabelOk(label)) {
            return;
        }

        // The collaboration dialog comes first and is skipped for labels already shared. Either
        // answer continues into the introduce-yourself prompt, whose action opens the share sheet.
        showCollaborativeEditDialog(label, () -> {
            final Runnable runnable = () -> internalGetLink(label);

            IntroduceYourselfUtil
                    .getNewInstance()
                    .showIntroduceYourselfForAction(
                            screen,
                            126,
                            runnable,
                            IntroduceYourselfUtil.getExtrasForLabelActions(label.getLabelType()));
        });
    }

    public void setLabelCollaborative(final Label label, final boolean activate, final boolean showFeedback) {
        if(!isNetworkAndLabelOk(label)) {
            return;
        }

        // Toggling collaboration also waits on the introduce-yourself prompt before any work
        // starts.
        final Runnable runnable = () -> internalsetLabelCollaborative(label, activate, showFeedback);

            IntroduceYourselfUtil
                    .getNewInstance()
                    .showIntroduceYourselfForAction(
                            screen,
                            125,
                            runnable,
                            IntroduceYourselfUtil.getExtrasForLabelActions(label.getLabelType()));

    }

    private void internalGetLink(final Label label) {
        if(!isNetworkAndLabelOk(label)) {
            return;
        }
        // Opens the share-via UI for the label with a newly created media set manager.
        ShareVia.from(screen.getUiScreen(), controller)
                .withLabel(label, createMediaSapiManager())
                .show();
    }

    private void internalsetLabelCollaborative(final Label label, final boolean activate, final boolean showFeedback) {
        if(!isNetworkAndLabelOk(label)) {
            return;
        }

        // Feedback toasts appear before the request is made, not after it completes;
        // showCollaborativeEditDialog passes false to suppress them.
        if(showFeedback) {
            if (activate){
                ToastUtils
                        .showToastMessageForLocalizationKey(
                                localization.getLanguage("enabling_collaboration_label_toast"));
            } else {
                ToastUtils
                        .showToastMessageForLocalizationKey(
                                localization.getLanguage("disabling_collaboration_label_toast"));
            }
        }
        // The request runs on a new thread, so the caller is not blocked. Any exception becomes a
        // permanent error notification worded for enabling or disabling, and nothing is returned
        // to the caller.
        new Thread(() -> {
            try{
                getCollaborativeLabelsManager().setLabelCollaboration(label, activate);
            } catch(Exception e) {
                ErrorNotification.newInstance(activate
                        ? localization.getLanguage("enabling_collaboration_label_toast_error")
                        :localization.getLanguage("disabling_collaboration_label_toast_error"),
                        localization.getLanguage("enable_disable_collaboration_detail_error"),
                        ErrorNotification.PersistenceType.PERMANENT).send();
            }
        }).start();
    }

    private String retrievePublicLinkForLabel(Label label) {
        String publicLink = null;
        IMediaSetSapiManager mediaSapiManager = createMediaSapiManager();
        // Asks the server to save the label as a media set and returns null when there is no
        // response or URL. A returned set id is put on the label and persisted.
        MediaSetLandingPageResponse response = mediaSapiManager.saveMediaSetForLabel(label);
        if (response != null && response.getUrl() != null) {
            publicLink = response.getUrl();
            if (response.getSetId() != null) {
                label.setSetId(Long.valueOf(response.getSetId()));
                updateLabelSetId(label);
            }
        }

        return publicLink;
    }

    /**
     * Protected, so a subclass can override which manager is used; the same holds for
     * getCollaborativeLabelsManager.
     */
    protected IMediaSetSapiManager createMediaSapiManager() {
        return MediaSetSapiManagerFactory.getNewInstance(refreshablePlugin).getMediaSetSapiManager();
    }

    protected ICollaborativeLabelsManager getCollaborativeLabelsManager() {
        return CollaborativeLabelsManager.getNewInstance();
    }

    private void updateLabelSetId(Label label) {
        Labels labels = controller.getLabels();
        final Table table = labels.getTable();

        try {
            table.open();
            // Only the set_id column is written, into the row keyed by the label id. Exceptions
            // are swallowed, so a failed write leaves the set id only on the in-memory label.
            Tuple t = table.createNewRow(label.getId());
            int setIdCol = t.getColIndexOrThrow("set_id");
            t.setField(setIdCol, label.getSetId());
            table.update(t);
        } catch (Exception e) {
            // Failures while storing the set id are ignored
        } finally {
            try {
                // The table is closed even after a failure; an IOException from close is ignored
                // too.
                table.close();
            } catch (IOException ignore) {}
        }
    }


    public void shareLink(final Label label) {
        if(!isNetworkAndLabelOk(label)) {
            return;
        }

        showCollaborativeEditDialog(label, () -> {
            final Runnable runnable = () -> internalShareLink(label);

            IntroduceYourselfUtil
                    .getNewInstance()
                    .showIntroduceYourselfForAction(
                            screen,
                            129,
                            runnable,
                            IntroduceYourselfUtil.getExtrasForLabelActions(label.getLabelType()));
        });
    }


    private void internalShareLink(final Label label) {
        if (!isNetworkAndLabelOk(label)) {
            return;
        }
        // Fetching the link is a network call, so the whole sequence runs on a new thread. If no
        // link comes back, url is null and is put as the shared text.
        new Thread (() -> {
            ToastUtils.showToastMessageForLocalizationKey("share_get_link_preparing_link");
            final String url = retrievePublicLinkForLabel(label);
            Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
            shareIntent.setType("text/plain");

            shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, url);
            shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, label.getName());

            // The chooser title is localized, and the screen is cast to Activity to start the
            // chooser.
            String title = localization.getLanguage("label_menu_share_via");
            ((Activity)screen).startActivity(Intent.createChooser(shareIntent, title));
        }).start();
    }


    public void mergeLabels(List<Long> sourceColIds, Long destinationColId) {
        // Source ids are merged into the destination by a network task. Unlike the other actions,
        // no network or null check runs first, and a null destination id throws
        // NullPointerException on longValue().
        LabelMergeTask mergeTask = new LabelMergeTask(sourceColIds, destinationColId.longValue());
        Controller.getInstance().getNetworkTaskExecutor()
                .scheduleTaskWithPriority(mergeTask,
                        90,
                        TaskType.TYPE_GENERIC_NETWORK_OPERATION);
    }

    protected void showCollaborativeEditDialog(final Label label, final Runnable callback) {
        // Labels already shared skip the dialog and go straight to the callback.
        if (label.haveBeenShared()) {
            Log.debug(TAG_LOG, () -> "label already has been shared, collaborative edit dialog not required");
            callback.run();
            return;
        }
        final LabelActionsHandler handler = this;
        // Both buttons lead to callback; the positive one first turns collaboration on without
        // toasts. The marker in the title is replaced with the type name.
        PlatformFactory.getDialogManager().showAlertDialog(screen,
                localization.getLanguage("share_collaboration_dialog_title")
                        .replace(LABEL_TYPE_MARKER, getLabelNameByType(label)),
                localization.getLanguage("share_collaboration_dialog_msg"),
                localization.getLanguage("share_collaboration_dialog_positive"), () -> {
                    final Runnable runActivateCollaboration = () -> handler.internalsetLabelCollaborative(label, true, false);
                    // internalsetLabelCollaborative returns after starting its thread, so the
                    // callback runs before the collaboration request finishes.
                    runActivateCollaboration.run();
                    callback.run();
                }, localization.getLanguage("share_collaboration_dialog_negative"),
                callback);
    }

    private String getLabelNameByType(Label label) {
        // Only gallery and docs map to a type name; any other type yields an empty string in the
        // title.
        switch (label.getLabelType()) {
            case "gallery":
                return localization.getLanguage("share_collaboration_dialog_label_type_album");
            case "docs":
                return localization.getLanguage("share_collaboration_dialog_label_type_set");
            default:
                return "";
        }
    }
}
