/*
 * Adds media items to a label (album, playlist or file set), either through a label picker screen
 * or directly to a given or new label. The picker path runs on a HandlePromptLabelPickerThread. If
 * any item is still local, it reschedules the uploads and stops. Otherwise it finds the largest
 * local-only item size, and when that is nonzero it routes through the bandwidth saver controller
 * before opening the picker. The direct path hands the items to UploadAndAddToLabelTrigger, sends
 * an analytics event and shows a toast. That work runs on a background thread only for more than
 * 100 items.
 */
package com.gallavio.client.controller;

import com.gallavio.analytics.Analytics;
import com.gallavio.analytics.constants.ExtraKey;
import com.gallavio.analytics.constants.ExtraValue;
import com.gallavio.analytics.monitor.AnalyticsExtras;
import com.gallavio.client.engine.NetworkTaskExecutor;
import com.gallavio.client.localization.Localization;
import com.gallavio.client.refreshable.RefreshablePlugin;
import com.gallavio.client.source.Label;
import com.gallavio.client.source.Labels;
import com.gallavio.client.source.metadata.MediaMetadataUtils;
import com.gallavio.client.ui.DisplayManager;
import com.gallavio.client.ui.Screen;
import com.gallavio.client.ui.Widget;
import com.gallavio.storage.QueryFilter;
import com.gallavio.storage.QueryResult;
import com.gallavio.storage.Table;
import com.gallavio.storage.Tuple;
import com.gallavio.util.ItemUploadRescheduler;
import com.gallavio.util.Log;
import com.gallavio.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class AddToLabelHandler {
    private static final String TAG_LOG = AddToLabelHandler.class.getSimpleName();
    /**
     * Request code passed to showScreenForResult when opening the label picker, so the receiver of
     * the picker result can recognise it.
     */
    public static final int PICK_LABEL_REQUEST_CODE = 123;

    /**
     * Item count above which work moves to a background thread and the picker path shows a
     * please-wait dialog; exactly 100 items still run inline with no dialog.
     */
    private final int PROGRESS_DIALOG_MIN_SIZE = 100;
    private final RefreshablePlugin refreshablePlugin;
    private final Localization localization;
    private final DisplayManager displayManager;
    private final BandwidthSaverController bandwidthSaverController;
    private final UploadAndAddToLabelTrigger uploadAndAddToLabelTrigger;
    private final Labels labels;

    public AddToLabelHandler(RefreshablePlugin refreshablePlugin, Controller controller) {
        this.refreshablePlugin = refreshablePlugin;

        localization = controller.getLocalization();
        displayManager = controller.getDisplayManager();
        bandwidthSaverController = controller.getBandwidthSaverController();
        uploadAndAddToLabelTrigger = new UploadAndAddToLabelTrigger(controller);
        labels = controller.getLabels();
    }

    /**
     * Same as the four-argument overload with an empty default label name.
     */
    public void handlePromptLabelPickerForItems(Vector<Long> itemsIds, Widget widget,
                                                long excludedLabelId) {
        handlePromptLabelPickerForItems(itemsIds, widget, "", excludedLabelId);
    }

    public void handlePromptLabelPickerForItems(Vector<Long> itemsIds, Screen screen, long excludedLabelId){
        handlePromptLabelPickerForItems(itemsIds, screen, "", excludedLabelId);
    }

    /**
     * Returns immediately; the local-item check, the size scan and the picker all happen on the
     * started thread.
     */
    public void handlePromptLabelPickerForItems(Vector<Long> itemsIds, Widget widget,
                                                         String defaultName, long excludedLabelId) {
        (new HandlePromptLabelPickerThread(itemsIds, widget, defaultName, excludedLabelId)).start();
    }

    public void handlePromptLabelPickerForItems(Vector<Long> itemsIds, Screen screen,
                                                         String defaultName, long excludedLabelId) {
        (new HandlePromptLabelPickerThread(itemsIds, screen, defaultName, excludedLabelId)).start();
    }

    /**
     * Either we create a new Label or add to an existing Label
     *
     * @param itemsIds
     * @param label
     * @param bwsForced
     */
    public void AddToLabelWithoutPicker(final Vector<Long> itemsIds,
            final Label label, boolean bwsForced, Screen screen) {
        // An id of -1 marks a label that does not exist yet, so only its name is used and a new
        // label is created; handleAddItemsToNewLabel builds its labels with the same -1 id.
        if (label.getId() == -1) {
            handleAddItemsToNewLabel(itemsIds, label.getName(), bwsForced, screen);
        }
        else {
            handleAddItemsToLabel(itemsIds, label, bwsForced, screen);
        }
    }

    public void createNewLabelWithItems(List<Long> items, String label, boolean bwsForced, Screen screen) {
        // Copied into a Vector because the shared add paths take Vector.
        Vector<Long> itemsId = new Vector<Long>(items);
        handleAddItemsToNewLabel(itemsId, label, bwsForced, screen);

    }

    /**
     * Add item to a label already existing, this should be used to avoid having to go through the label creation/selection
     * flow 
     *
     * @param itemsIds - the list of items to be added into the label
     * @param label - label object where items will be added to
     * @param bwsForced - the value for this call so that BC doesn't get called back twice
     */
    private void handleAddItemsToLabel(final Vector<Long> itemsIds, final Label label, boolean bwsForced, Screen screen) {
        final boolean force = bwsForced;

        // If every item already belongs to the label, nothing is uploaded and only the
        // already-added toast is chosen. Otherwise the trigger starts and the toast key depends on
        // whether the label has been shared.
        Thread t = new Thread(() -> {
            String message;

            if (allItemsBelongToLabel(itemsIds, label)) {
                message = "add_to_label_failed_toast_already_added";
            } else {
                uploadAndAddToLabelTrigger.start(itemsIds, label, force, refreshablePlugin);

                if (label.haveBeenShared()) {
                    message = "add_to_shared_label_adding_toast";
                } else {
                    message = "add_to_label_adding_toast";
                }
            }

            // With a null screen the items are still added but no toast is shown.
            if(screen != null){
                // The localized text is picked by item count, and ${LABEL_NAME} is then replaced
                // with the label's name.
                String localizedMessage = StringUtil.replaceAll(
                        localization.getLanguageWithNumber(message, refreshablePlugin.getTag(), itemsIds.size()),
                        "${LABEL_NAME}", label.getName());

                displayManager.showMessage(screen, localizedMessage);
            }
        });

        // The analytics event is sent before the work runs, so it is reported even when every item
        // was already in the label.
        String labelType = Labels.getLabelTypeFromMediaTypes(refreshablePlugin.getSapiMediaTypes());
        reportLabel(ExtraValue.LABELS_ADD, labelType);

        // Thread.start runs the body concurrently, while Thread.run executes it synchronously on
        // the caller's thread. For example, 101 items return before the add finishes, but 100
        // items block until the toast has been shown.
        if(itemsIds.size() > PROGRESS_DIALOG_MIN_SIZE){
            // send the actual action to background, otherwise just run it at this thread.
            t.start();
        }else {
            t.run();
        }
    }

    /**
     * This method creates a new label and then add all items to the newly created label
     *
     * @param itemsIds - the list of items to be added into the newly created label
     * @param labelName - new label name
     * @param bwsForced - the value for this call so that BC doesn't get called back twice
     */
    private void handleAddItemsToNewLabel(final Vector<Long> itemsIds, final String labelName, boolean bwsForced, Screen screen) {
        final boolean force = bwsForced;
        String labelType = Labels.getLabelTypeFromMediaTypes(refreshablePlugin.getSapiMediaTypes());

        Thread t = new Thread(() -> {
            // The new label gets id -1 and, when the plugin's media types map to a label type,
            // that type, so the trigger has both the name and the kind of label to create.
            Label label = new Label(-1, labelName);
            if (labelType != null) {
                label.setLabelType(labelType);
            }
            uploadAndAddToLabelTrigger.start(itemsIds, label, force, refreshablePlugin);

            if(screen != null){
                String message = StringUtil.replaceAll(
                        localization.getLanguageWithNumber("add_to_label_adding_toast",
                                refreshablePlugin.getTag(), itemsIds.size()), "${LABEL_NAME}", labelName);
                displayManager.showMessage(screen, message);
            }
        });

        reportLabel(ExtraValue.LABEL_CREATE, labelType);

        if(itemsIds.size() > PROGRESS_DIALOG_MIN_SIZE){
            // send the actual action to background, otherwise just run it at this thread.
            t.start();
        }else {
            t.run();
        }

    }

    /**
     * Maps the label type string to an analytics event: gallery to album, music to playlist, docs
     * to file set. Any other type, including null, sends nothing.
     */
    private void reportLabel(ExtraValue action, String labelType){
        com.gallavio.analytics.constants.Event event = null;
        if ("gallery".equals(labelType)) {
            event = com.gallavio.analytics.constants.Event.MEDIA_ALBUM;
        }
        else if ("music".equals(labelType)) {
            event = com.gallavio.analytics.constants.Event.MUSIC_PLAYLIST;
        }
        else if ("docs".equals(labelType)) {
            event = com.gallavio.analytics.constants.Event.FILES_SET;
        }

        if (event != null) {
            AnalyticsExtras extras = new AnalyticsExtras();
            extras.put(ExtraKey.ACTION, action);
            Analytics.monitor.sendEvent(event, extras);
        }
    }

    /**
     * Packs the request into a string-keyed map for the picker screen, with item ids converted to
     * strings. A non-null widget is used as the result target, otherwise the screen is.
     */
    private void promptLabelPickerForItems(Vector<Long> itemsIds, Screen screen, Widget widget,
            String defaultName, long excludedLabelId,
            boolean bwsForced) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("REFRESHABLE_PLUGIN_ID_PARAM", refreshablePlugin.getId());
        params.put("PARAM_DEFAULT_ALBUM_NAME", defaultName);
        params.put("EXTRA_EXCLUDED_LABEL_ID", excludedLabelId);
        List<String> songsLuids = new ArrayList<>();
        for (Long luid : itemsIds){
            songsLuids.add(String.valueOf(luid));
        }
        params.put("PARAM_ITEMS_TO_ADD", songsLuids);
        params.put("PARAM_BWS_FORCED", bwsForced);

        if(widget == null){
            displayManager.showScreenForResult(Controller.ScreenID.LABEL_PICKER_SCREEN_ID, params, PICK_LABEL_REQUEST_CODE, screen);
        }else{
            displayManager.showScreenForResult(Controller.ScreenID.LABEL_PICKER_SCREEN_ID, params, PICK_LABEL_REQUEST_CODE, widget);
        }

    }

    /**
     * Returns the largest "size" among items that MediaMetadataUtils reports as local-only; other
     * items are skipped, so 0 means there is nothing to transfer. For example, local items of 5
     * and 9 bytes plus a remote item of 20 bytes give 9.
     */
    private long getMaxFileSizeToBeUploaded(Vector<Long> itemsIds, Table metadataTable) {
        long maxItemSize = 0;
        for (Long itemId : itemsIds) {
            Tuple t = MediaMetadataUtils.retrieveItemTuple(itemId, metadataTable);
            if (MediaMetadataUtils.isLocalOnlyItem(t)) {
                int colIndex = t.getColIndexOrThrow("size");
                long itemSize = t.getLongField(colIndex);
                if(itemSize > maxItemSize) {
                    maxItemSize = itemSize;
                }
            }
        }
        return maxItemSize;
    }

    protected NetworkTaskExecutor getNetworkTaskExecutor() {
        return Controller.getInstance().getNetworkTaskExecutor();
    }

    /**
     * True only when every item's guid has a membership row pairing it with the label's id; an
     * empty guid list also gives true. Any exception is logged and gives false, which makes the
     * caller go ahead with the upload.
     */
    public boolean allItemsBelongToLabel(Vector<Long> itemsIds, Label label) {
        Table table = labels.getLabelsMemberShipTable();
        try {
            table.open();

            // Column indexes are resolved once and reused by each per-item query.
            int guidIndex = table.getColIndexOrThrow("item_guid");
            int memberIdIndex = table.getColIndexOrThrow("label_id");

            List<String> itemsGuids = MediaMetadataUtils.getGuidsFromLuids(itemsIds, refreshablePlugin.getMetadataTable());

            for (String itemGuid : itemsGuids) {
                QueryFilter qf = table.createQueryFilter();
                qf.addValueFilter(guidIndex, true, 0, itemGuid);
                qf.addValueFilter(memberIdIndex, true, 0, label.getId());
                QueryResult qr = null;
                try {
                    qr = table.query(qf);
                    // The first item without a membership row ends the check with false; the inner
                    // finally still closes that query result.
                    if (!qr.hasMoreElements()) {
                        return false;
                    }
                } finally {
                    qr.close();
                }
            }
            return true;
        } catch (Exception e) {
            Log.error(TAG_LOG, "Failed to check items label membership", e);
            return false;
        }  finally {
            // Failures while closing the table are swallowed, so they never replace the returned
            // result.
            try {
                table.close();
            } catch(Exception e){

            }
        }

    }

    /**
     * Worker for the picker flow. actionCancelled is set by the progress dialog's cancel callback
     * on another thread, hence volatile.
     */
    private class HandlePromptLabelPickerThread extends Thread{

        private Vector<Long> itemsIds;
        private Screen screen;
        private Widget widget;
        private String defaultName;
        private long excludedLabelId = -1L;
        private volatile boolean actionCancelled = false;

        HandlePromptLabelPickerThread(Vector<Long> itemsIds, Screen screen, String defaultName,
                long excludedLabelId){
            this.itemsIds = itemsIds;
            this.screen = screen;
            this.defaultName = defaultName;
            this.excludedLabelId = excludedLabelId;
        }

        HandlePromptLabelPickerThread(Vector<Long> itemsIds, Widget widget, String defaultName,
                                      long excludedLabelId){
            // The widget's container screen is used for dialogs and messages, while the widget
            // itself is kept as the picker's result target.
            this(itemsIds, (Screen)widget.getContainerUiScreen(), defaultName, excludedLabelId);
            this.widget = widget;
        }

        @Override
        public void run() {
            int progressDialogId = -1;

            if(itemsIds.size() > PROGRESS_DIALOG_MIN_SIZE){
                progressDialogId = displayManager.showProgressDialog(screen,
                        localization.getLanguage("message_please_wait"), () -> actionCancelled = true);
            }
            ItemUploadRescheduler iur = new ItemUploadRescheduler(Controller.getInstance());
            // If any item is still local, the picker is not shown at all. The user is told,
            // uploads are rescheduled, the dialog is dismissed and the thread ends.
            if(iur.hasLocalItems(itemsIds, refreshablePlugin)){

                String msg = localization.getLanguage("add_to_album_some_items_are_local");
                displayManager.showMessage(msg);
                iur.rescheduleLocalItemUpload(itemsIds, refreshablePlugin);
                if(progressDialogId >= 0){
                    displayManager.dismissProgressDialog(screen, progressDialogId);
                }
                return;
            }

            final Table metadataTable = refreshablePlugin.getMetadataTable();
            final long maxSize = getMaxFileSizeToBeUploaded(itemsIds, metadataTable);
            // Cancellation is checked only once, after the size scan; returning here skips the
            // dialog dismissal and the picker.
            if(actionCancelled){
                return;
            }

            if(progressDialogId >= 0){
                displayManager.dismissProgressDialog(screen, progressDialogId);
            }

            // The bandwidth saver asks transfersItemsBiggerThan whether maxSize exceeds its
            // threshold and calls run with the resulting bwsForced value. In this branch the
            // picker gets an empty default name rather than defaultName.
            if (maxSize > 0) { // Bandwidth Saver control is needed for this action.
                BandwidthSaverController.ContinueTask task = new BandwidthSaverController.ContinueTask() {
                    @Override
                    public void run(boolean bwsForced) {
                        // we got here again (if needed) with the right setting for bwsForced.
                        promptLabelPickerForItems(itemsIds, screen, widget,"", excludedLabelId, bwsForced);
                    }

                    @Override
                    public boolean transfersItemsBiggerThan(long size) {
                        return maxSize > size;
                    }
                };

                bandwidthSaverController.performTaskUnderBandwidthSaverControl(screen, task, false, true, false);

            } else {
                // Nothing local needs transferring, so the picker opens directly with bwsForced
                // false.
                promptLabelPickerForItems(itemsIds, screen, widget, defaultName, excludedLabelId, false);
            }
        }
    }
}
