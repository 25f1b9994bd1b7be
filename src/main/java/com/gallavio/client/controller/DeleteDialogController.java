/*
 * Asks the user to confirm deleting a set of items and, on confirmation, hands them to
 * DeleteItemsHandler. The work runs on a background thread. It counts how many selected items are
 * remote and how many are local only, showing a cancellable progress dialog for large selections.
 * It then picks the dialog texts from the server trash capability and from whether the selection
 * is fully remote. The confirm action checks connectivity when anything remote is involved, starts
 * the asynchronous deletion, runs the optional caller callback and reports counts through
 * messages.
 */
package com.gallavio.client.controller;

import com.gallavio.client.localization.Localization;
import com.gallavio.client.refreshable.RefreshablePlugin;
import com.gallavio.client.source.metadata.MediaMetadataUtils;
import com.gallavio.client.ui.DisplayManager;
import com.gallavio.client.ui.Screen;
import com.gallavio.storage.Tuple;
import com.gallavio.util.Log;

import java.util.Vector;

public class DeleteDialogController {
    private static final String TAG_LOG = DeleteDialogController.class.getSimpleName();
    /**
     * Selections larger than this many items get a progress dialog while counts are computed; a
     * selection of exactly 100 items does not.
     */
    private final int PROGRESS_DIALOG_MIN_SIZE = 100;

    /**
     * Passed by reference to DeleteItemsHandler on confirmation, whose thread removes non-remote
     * ids from this same vector.
     */
    private final Vector<Long> itemsIds;
    private final RefreshablePlugin refreshablePlugin;
    private final Screen screen;
    private final Controller controller;
    private final DisplayManager displayManager;
    private final Localization localization;

    public DeleteDialogController(Vector<Long> itemsIds, RefreshablePlugin refreshablePlugin, Screen screen, Controller controller) {
        this.itemsIds = itemsIds;
        this.refreshablePlugin = refreshablePlugin;
        this.screen = screen;
        this.controller = controller;
        this.displayManager = controller.getDisplayManager();
        this.localization = controller.getLocalization();
    }

    public void promptItemDeletion() {
        promptItemDeletion(null);
    }

    /**
     * Returns at once because the prompt is built on a new thread; the callback, if given, runs on
     * the confirm path right after the deletion thread is started, so it may run before deletion
     * finishes.
     */
    public void promptItemDeletion(Runnable deleteConfirmedAction) {
        new HandlePromptDeletionThread(deleteConfirmedAction).start();
    }

    /**
     * Items whose metadata tuple cannot be found are counted by neither this method nor
     * getLocalOnlyFilesCounter, so the two counts can sum to less than the selection size.
     */
    private int getRemoteFilesCounter(Vector<Long> itemsIds) {
        int remoteFilesCounter = 0;
        for (Long id : itemsIds) {
            Tuple t = MediaMetadataUtils.retrieveItemTuple(id, refreshablePlugin.getMetadataTable());
            if (t != null) {
                boolean remote = MediaMetadataUtils.isRemoteItem(t);
                if (remote) {
                    remoteFilesCounter++;
                }
            }
        }

        return remoteFilesCounter;
    }

    private int getLocalOnlyFilesCounter(Vector<Long> itemsIds) {
        int localOnlyFilesCounter = 0;
        for (Long id : itemsIds) {
            Tuple t = MediaMetadataUtils.retrieveItemTuple(id, refreshablePlugin.getMetadataTable());
            if (t != null) {
                boolean localOnly = MediaMetadataUtils.isLocalOnlyItem(t);
                if (localOnly) {
                    localOnlyFilesCounter++;
                }
            }
        }

        return localOnlyFilesCounter;
    }

    private class HandlePromptDeletionThread extends Thread {
        /**
         * Volatile because the progress dialog's cancel callback sets it from outside this thread;
         * it is checked once, after both counts are computed.
         */
        private volatile boolean actionCancelled = false;
        private Runnable deleteConfirmedAction;

        public HandlePromptDeletionThread(Runnable deleteConfirmedAction) {
            this.deleteConfirmedAction = deleteConfirmedAction;
        }

        @Override
        public void run() {
            if (screen == null) {
                Log.error(TAG_LOG, "HandlePromptDeletionThread called with null screen! Nothing to do here.");
                return;
            }

            int progressDialog = -1;
            if (itemsIds.size() > PROGRESS_DIALOG_MIN_SIZE) {
                progressDialog = displayManager.showProgressDialog(screen,
                        localization.getLanguage("message_please_wait"), () -> actionCancelled = true);
            }

            int remoteFilesCount = getRemoteFilesCounter(itemsIds);
            int localOnlyFilesCount = getLocalOnlyFilesCounter(itemsIds);
            // A cancelled prompt returns without showing the question, so nothing is deleted.
            if (actionCancelled) {
                // The action was cancelled
                return;
            }

            if (progressDialog >= 0) {
                displayManager.dismissProgressDialog(screen, progressDialog);
            }

            // Default Dialog Title
            String title = "";
            String msgPositive = "";
            String msgNegative = "";

            // True whenever at least one item is not remote, including items with no tuple.
            // Example: 5 items with 3 remote and 2 local only give 3 < 5, so the local-delete
            // texts below replace the trash or delete texts.
            boolean mixedSelection = (remoteFilesCount < itemsIds.size());
            try {
                ServerCaps cap = ServerCaps.from(controller.getConfiguration());
                boolean isTrashSupported = cap.isSupported(ServerCaps.Feature.TRASH);
                if (isTrashSupported) {
                    // Set text for ServerCapability TRASH
                    title = localization.getLanguageWithNumber(
                            "open_item_trash_question",
                            refreshablePlugin.getTag(),
                            itemsIds.size());
                    msgPositive = localization.getLanguage("open_item_trash_confirm");
                    msgNegative = localization.getLanguage("open_item_trash_cancel");
                } else {
                    // Set text with no ServerCapability TRASH
                    title = localization.getLanguageWithNumber(
                            "open_item_delete_question",
                            refreshablePlugin.getTag(),
                            itemsIds.size());
                    msgPositive = localization.getLanguage("open_item_delete_confirm");
                    msgNegative = localization.getLanguage("open_item_delete_cancel");
                }
            } catch (UnknownSapiVersionException e) {
                Log.error(TAG_LOG, "Error getting Sapi Version", e);
            }

            if (mixedSelection) {
                title = localization.getLanguageWithNumber(
                        "open_item_local_delete_question",
                        refreshablePlugin.getTag(),
                        itemsIds.size());
                msgPositive = localization.getLanguage("open_item_local_delete_confirm");
                msgNegative = localization.getLanguage("cancel_button");
            }

            // Runs when the user confirms, using the counts captured when the prompt was built
            // rather than fresh ones.
            Runnable positiveAction = () -> {
                if (Log.isLoggable(Log.DEBUG)) {
                    Log.debug(TAG_LOG, "DELETE/TRASH confirmed");
                }
                // Ensure we have a connection (only if there is something to delete on server)
                if (remoteFilesCount > 0 && !displayManager.isConnectionAvailableOrDisplayMessage(
                        screen,
                        localization.getLanguage("no_connection_toast"))) {
                    return;
                }

                DeleteItemsHandler deleteItemsHandler = new DeleteItemsHandler(refreshablePlugin, controller);
                // deleteItems starts its own thread, so the callback and messages below run before
                // deletion completes.
                deleteItemsHandler.deleteItems(itemsIds);
                if (this.deleteConfirmedAction != null) {
                    this.deleteConfirmedAction.run();
                }
                try {
                    // Showing Toast only if ServerCapability TRASH is supported
                    // and files are remote
                    if (ServerCaps.from(controller.getConfiguration()).isSupported(ServerCaps.Feature.TRASH)
                            && remoteFilesCount > 0) {
                        String msg = localization.getLanguageWithNumber(
                                "open_item_delete_message",
                                refreshablePlugin.getTag(),
                                remoteFilesCount);
                        displayManager.showMessage(screen, msg);
                    }
                    if (localOnlyFilesCount > 0) {
                        String msg = localization.getLanguageWithNumber(
                                "open_item_local_delete_message",
                                refreshablePlugin.getTag(),
                                localOnlyFilesCount);
                        displayManager.showMessage(screen, msg);
                    }
                } catch (UnknownSapiVersionException e) {
                    Log.error(TAG_LOG, "Error getting Sapi Version", e);
                }
            };
            Runnable negativeAction = () -> {
                if (Log.isLoggable(Log.DEBUG)) {
                    Log.debug(TAG_LOG, "DELETE/TRASH cancelled");
                }
            };

            displayManager.askGeneralTwoAnswersQuestion(
                    screen, title,
                    positiveAction, msgPositive,
                    negativeAction, msgNegative,
                    0L);
        }
    }
}
