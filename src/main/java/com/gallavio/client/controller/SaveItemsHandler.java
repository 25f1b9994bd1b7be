/*
 * Saves selected media items to the device by queuing manual downloads. saveItems refuses more
 * than 250 items, asks for confirmation from 10 items, then starts a background thread that skips
 * items already on disk, finds the largest remaining size and passes through the bandwidth saver
 * unless forced. The chosen ids are kept in the saveToInfo field, shared between that thread and
 * the later save-to screen reply, which either prompts for a folder or saves to the default place.
 * triggerSaveAction runs the triggered callback, inserts pending downloads and watches download
 * events to run the completed callback once every queued item of this plugin has ended.
 */
package com.gallavio.client.controller;

import com.gallavio.client.engine.DownloadMonitor;
import com.gallavio.client.localization.Localization;
import com.gallavio.client.refreshable.RefreshablePlugin;
import com.gallavio.client.source.metadata.MediaMetadataUtils;
import com.gallavio.client.transfer.download.PendingDownload;
import com.gallavio.client.transfer.download.PendingDownloadFactory;
import com.gallavio.client.transfer.download.PendingDownloadRepository;
import com.gallavio.client.ui.DisplayManager;
import com.gallavio.client.ui.SaveToResultReceiver;
import com.gallavio.client.ui.Screen;
import com.gallavio.client.ui.transfer.TransferEvent;
import com.gallavio.functional.Optional;
import com.gallavio.storage.Table;
import com.gallavio.storage.Tuple;
import com.gallavio.util.Log;
import com.gallavio.util.RXUtils;
import com.gallavio.util.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class SaveItemsHandler implements SaveToResultReceiver {

    private static final String TAG_LOG = SaveItemsHandler.class.getSimpleName();

    /**
     * Written by the bandwidth-saver continuation and read by triggerSaveAction and
     * reduceItemsIds; a newer save request overwrites it.
     */
    private SaveToInfo saveToInfo;
    /**
     * Ten or more selected items need a confirmation dialog, more than 100 show a cancellable
     * progress dialog during the scan, and more than 250 are refused.
     */
    private final int DOWNLOAD_CONFIRMATION_DIALOG_MIN_SIZE = 10;
    private final int DOWNLOAD_PROGRESS_DIALOG_MIN_SIZE = 100;
    private final int DOWNLOAD_ITEMS_MAX_ITEMS = 250;
    private final RefreshablePlugin refreshablePlugin;
    private final Table metadata;
    private final Localization localization;
    private final DisplayManager displayManager;
    private final Controller controller;

    public SaveItemsHandler(RefreshablePlugin refreshablePlugin, Controller controller) {
        this.refreshablePlugin = refreshablePlugin;
        this.metadata = refreshablePlugin.getMetadataTable();
        this.localization = controller.getLocalization();
        this.displayManager = controller.getDisplayManager();
        this.controller = controller;
    }

    /**
     * Overload without triggered or completed callbacks.
     */
    public void saveItems(
            Vector<Long> selectedItems,
            boolean saveToSourceDefaultDirectory,
            Screen currentScreen,
            boolean wasForced) {

        saveItems(selectedItems, saveToSourceDefaultDirectory, currentScreen, null, null, wasForced);
    }

    public void saveItems(
            Vector<Long> selectedItems,
            boolean saveToSourceDefaultDirectory,
            Screen currentScreen,
            Runnable saveActionTriggeredCallback,
            Runnable saveActionCompletedCallback,
            boolean wasForced) {

        if (Log.isLoggable(Log.TRACE)) {
            Log.trace(TAG_LOG, "saveItems");
        }

        // Deferred so the same start can run directly or as the OK action of the confirmation
        // dialog.
        Runnable saveItemsThreadStarter =
                () -> new SaveItemsThread(selectedItems, saveToSourceDefaultDirectory, currentScreen, saveActionTriggeredCallback, saveActionCompletedCallback, wasForced).start();

        // Checked on the raw selection, before any item is looked up.
        if (selectedItems.size() > DOWNLOAD_ITEMS_MAX_ITEMS) {
            if (Log.isLoggable(Log.INFO)) {
                Log.info(TAG_LOG, "Too many items selected for download");
            }
            String localizedMessage = localization.getLanguage("option_download_selected_with_to_many_items");
            localizedMessage = StringUtil.replaceAll(localizedMessage, "${MAX_NUMBER_OF_ITEMS}", String.valueOf(DOWNLOAD_ITEMS_MAX_ITEMS));
            displayManager.showMessage(currentScreen, localizedMessage);
            return;
        }

        // With exactly 10 items the dialog is shown, with 9 the thread starts at once; the cancel
        // answer is given a null action.
        if (selectedItems.size() >= DOWNLOAD_CONFIRMATION_DIALOG_MIN_SIZE) {

            displayManager.askGeneralTwoAnswersQuestion(
                    currentScreen,
                    localization.getLanguageWithNumber(
                            "download_confirmation_message",
                            refreshablePlugin.getTag(),
                            selectedItems.size()),
                    saveItemsThreadStarter, localization.getLanguage("dialog_ok"),
                    null, localization.getLanguage("dialog_cancel"),
                    0L);
        } else {
            saveItemsThreadStarter.run();
        }
    }

    /**
     * Size used only to find the largest item for the bandwidth check; it throws if the tuple has
     * no size column.
     */
    private long getItemSize(Tuple item) {
        if(MediaMetadataUtils.isFacebookItem(item)) {
            // Facebook items count as the largest possible size
            return Long.MAX_VALUE;
        } else {
            return item.getLongField(item.getColIndexOrThrow("size"));
        }
    }

    /**
     * Does the per-item metadata and disk lookups off the caller's thread, then hands off to the
     * bandwidth saver or straight to the save flow.
     */
    private class SaveItemsThread extends Thread {

        private final Vector<Long> itemsIds;
        private final boolean saveToSourceDefaultDirectory;
        private final Screen screen;
        private final Runnable saveActionTriggeredCallback;
        private final Runnable saveActionCompletedCallback;
        /**
         * Volatile because the progress dialog's cancel action sets it while run reads it.
         */
        private volatile boolean saveCancelled = false;
        private final boolean wasForced;

        public SaveItemsThread(Vector<Long> selectedItems, boolean saveToSourceDefaultDirectory, Screen currentScreen, Runnable saveActionTriggeredCallback, Runnable saveActionCompletedCallback, boolean wasForced) {
            this.itemsIds = selectedItems;
            this.saveToSourceDefaultDirectory = saveToSourceDefaultDirectory;
            this.screen = currentScreen;
            this.saveActionTriggeredCallback = saveActionTriggeredCallback;
            this.saveActionCompletedCallback = saveActionCompletedCallback;
            this.wasForced = wasForced;
        }

        @Override
        public void run() {
            // Ids that still need downloading; this list becomes the item list of saveToInfo.
            final Vector itemsToDownloadIds = new Vector();
            // Stays -1 when no progress dialog was shown, which the dismiss check relies on.
            int pdi = -1;
            if (itemsIds.size() > DOWNLOAD_PROGRESS_DIALOG_MIN_SIZE) {
                pdi = displayManager.showProgressDialog(
                        screen, 
                        localization.getLanguage("message_please_wait"), 
                        () -> {
                            saveCancelled = true; 
                        });
            }

            long maxSize = 0;
            // Ids with no metadata row or whose item_path already exists are skipped and do not
            // affect maxSize.
            for (Long id : itemsIds) {
                Tuple item = MediaMetadataUtils.retrieveItemTuple(id, metadata);
                if (item == null) {
                    continue;
                }
                String media = item.getStringFieldOrNullIfUndefined(metadata.getColIndexOrThrow("item_path"));
                if (controller.getMediaUtils().itemExists(media)) {
                    continue;
                }

                itemsToDownloadIds.add(id);

                long currentSize = getItemSize(item);
                if(currentSize > maxSize) {
                    maxSize = currentSize;
                }
            }

            // Cancel is read only after the whole scan, so a cancelled run returns before showing
            // any message or queuing anything.
            if (saveCancelled) {
                return;
            }

            if (pdi >= 0) {
                displayManager.dismissProgressDialog(screen, pdi);
            }

            if (itemsToDownloadIds.isEmpty()) {
                if (Log.isLoggable(Log.INFO)) {
                    Log.info(TAG_LOG, "All items have been already downloaded");
                }
                displayManager.showMessage(
                        screen, 
                        localization.getLanguage("option_download_selected_with_no_could_item"));
            } else if (itemsToDownloadIds.size() > DOWNLOAD_ITEMS_MAX_ITEMS) {
                if (Log.isLoggable(Log.INFO)) {
                    Log.info(TAG_LOG, "Too many items selected for download");
                }
                String localizedMessage = localization.getLanguage("option_download_selected_with_to_many_items");
                localizedMessage = StringUtil.replaceAll(localizedMessage, "${MAX_NUMBER_OF_ITEMS}", String.valueOf(DOWNLOAD_ITEMS_MAX_ITEMS));
                displayManager.showMessage(screen, localizedMessage);
            } else {
                // Final copy so the anonymous task can capture it.
                final long finalMaxSize = maxSize;
                // Continuation run by the bandwidth saver, or directly when forced; its forced
                // flag is carried into the pending downloads.
                BandwidthSaverController.ContinueTask task = new BandwidthSaverController.ContinueTask() {

                    @Override
                    public void run(boolean forced) {
                        // Kept in a field because the save-to screen replies later through
                        // receiveSaveToResult, which gets only the file, screen and flag.
                        saveToInfo = new SaveToInfo(
                                itemsToDownloadIds,
                                refreshablePlugin,
                                saveActionTriggeredCallback,
                                saveActionCompletedCallback);
                        if (!saveToSourceDefaultDirectory) {
                            promptSaveToScreen(screen, forced);
                        } else {
                            triggerSaveAction(null, screen, forced);
                        }
                    }

                    @Override
                    public boolean transfersItemsBiggerThan(long size) {
                        // Strictly greater: a limit of 1000 with a largest item of 1000 gives
                        // false, and a Facebook item gives true for any limit below
                        // Long.MAX_VALUE.
                        return finalMaxSize > size;
                    }
                };

                // Forced saves skip the bandwidth saver and run with forced set to true.
                if(wasForced) {
                    task.run(true);
                } else {
                    controller.getBandwidthSaverController().performTaskUnderBandwidthSaverControl(
                            screen, task, true, false, false);
                }

            }
        }
    }

    private void promptSaveToScreen(Screen screen, boolean forced) {
        Map<String, Object> params = new HashMap<>();
        // The plugin id and the forced flag are passed to the save-to screen as parameters.
        params.put("REFRESHABLE_PLUGIN_ID_PARAM", refreshablePlugin.getId());
        params.put("PARAM_BWS_FORCED", forced);
        displayManager.showScreenFromParent(
                Controller.ScreenID.SAVE_TO_SCREEN_ID, screen, params);
    }

    @Override
    public void receiveSaveToResult(File file, Screen screen, boolean forced) {
        // A null file ends the flow with nothing queued.
        if (file != null) {
            triggerSaveAction(file.getPath(), screen, forced);
        }
    }

    private void triggerSaveAction(String path, Screen currentScreen, boolean forced) {
        // Null when no scan has reached the continuation yet.
        if (saveToInfo == null) {
            Log.error(TAG_LOG, "No information to trigger download");
            return;
        }
        showSavingMessage(currentScreen);

        saveToInfo.saveActionTriggeredCallback.ifPresent(Runnable::run);

        // Mutable copy that the scan shrinks as END events arrive.
        List<Long> remainingItems = new ArrayList<>(saveToInfo.itemsIds);
        // Captured so the completed callback stays tied to this request even if saveToInfo is
        // replaced by a later save.
        final SaveToInfo currentSaveToInfo = saveToInfo;
        // Subscribed before the downloads are queued; firstElement makes the completed callback
        // run once, when the remaining list first becomes empty.
        DownloadMonitor.getInstance().getDownloadEvents()
                .scan(remainingItems, this::reduceItemsIds)
                .filter(List::isEmpty)
                .firstElement()
                .subscribe(
                        (__) -> currentSaveToInfo.saveActionCompletedCallback.ifPresent(Runnable::run),
                        RXUtils.LOG_ERROR);

        List<PendingDownload> downloads = new ArrayList<>();
        for(Long id : saveToInfo.itemsIds) {
            Tuple item = MediaMetadataUtils.retrieveItemTuple(id, refreshablePlugin.getMetadataTable());
            // The path is null when saving to the default directory, otherwise the chosen folder's
            // path.
            downloads.add(PendingDownloadFactory.createManualDownload(item, refreshablePlugin.getId(), forced, path));
        }

        PendingDownloadRepository pendingDownloadRepository = controller.getPendingDownloadRepository();
        // When no repository is available, the built downloads are not inserted.
        if (pendingDownloadRepository != null) {
            pendingDownloadRepository.insertAll(downloads);
        }
    }

    /**
     * Scan step that drops the event's item id only for END events from this plugin and returns
     * the same list, so remaining [4, 7] with an END for 7 gives [4]; other events leave it
     * unchanged.
     */
    private List<Long> reduceItemsIds(List<Long> remainingIds, TransferEvent transferEvent) {
        boolean hasEnded = transferEvent.type.equals(TransferEvent.Type.END);
        boolean isTheRightSource = transferEvent.itemInfo.refreshablePlugin.equals(saveToInfo.refreshable);

        if(hasEnded && isTheRightSource) {
            remainingIds.remove(transferEvent.itemInfo.itemId);
        }

        return remainingIds;
    }

    private void showSavingMessage(Screen currentScreen) {
        if(currentScreen != null) {
            String localizedMessage = localization.getLanguage("save_to_device_toast");
            displayManager.showMessage(currentScreen, localizedMessage);
        }
    }

    /**
     * One save request: the ids to fetch, the plugin, and both callbacks wrapped in Optional so
     * callers use ifPresent.
     */
    private static class SaveToInfo {

        public final Vector<Long> itemsIds;
        public final RefreshablePlugin refreshable;
        public final Optional<Runnable> saveActionTriggeredCallback;
        public final Optional<Runnable> saveActionCompletedCallback;

        public SaveToInfo(Vector<Long> itemsIds, RefreshablePlugin refreshable, Runnable saveActionTriggeredCallback, Runnable saveActionCompletedCallback) {
            this.itemsIds = itemsIds;
            this.refreshable = refreshable;
            this.saveActionTriggeredCallback = Optional.of(saveActionTriggeredCallback);
            this.saveActionCompletedCallback = Optional.of(saveActionCompletedCallback);
        }
    }
}
