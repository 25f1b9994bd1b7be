package com.gallavio.client.controller;

import com.gallavio.client.configuration.Configuration;
import com.gallavio.client.customization.Customization;
import com.gallavio.client.localization.Localization;
import com.gallavio.client.notification.ErrorNotification;
import com.gallavio.client.refreshable.RefreshablePlugin;
import com.gallavio.client.refreshable.RefreshablePluginManager;
import com.gallavio.client.source.CommonBusMessage;
import com.gallavio.client.source.Folders;
import com.gallavio.client.source.FoldersPlugin;
import com.gallavio.client.source.MetadataBusMessage;
import com.gallavio.client.source.family.FamilyItemsMetadata;
import com.gallavio.client.source.family.FamilyPlugin;
import com.gallavio.client.source.family.ImportToMyAccountTask;
import com.gallavio.client.source.family.PostToFamilyTask;
import com.gallavio.client.source.family.RemoveFromFamilyTask;
import com.gallavio.client.source.metadata.MediaMetadataUtils;
import com.gallavio.client.ui.DisplayManager;
import com.gallavio.client.ui.Screen;
import com.gallavio.concurrent.TaskExecutor;
import com.gallavio.concurrent.TaskType;
import com.gallavio.platform.PlatformFactory;
import com.gallavio.storage.Table;
import com.gallavio.storage.Tuple;
import com.gallavio.util.IntroduceYourselfUtil;
import com.gallavio.util.Log;
import com.gallavio.util.StringUtil;
import com.gallavio.util.bus.Bus;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

/**
 * This class abstracts the actions that can be done over items in the Family hub page
 * or in the Family home state into the Controller.
 *
 */
public class FamilyHubActionHandler {

    private static final String TAG_LOG = FamilyHubActionHandler.class.getSimpleName();

    private Controller controller;
    private Configuration configuration;
    private FamilyPlugin familyPlugin;
    private Localization localization;
    private Customization customization;
    private DisplayManager displayManager;
    private TaskExecutor taskExecutor;
    private RefreshablePluginManager refreshablePluginManager;

    public FamilyHubActionHandler(Controller c) {
        this(
                c.getRefreshablePluginManager().getFamilyPlugin(),
                c,
                c.getNetworkTaskExecutor(),
                c.getDisplayManager(),
                c.getRefreshablePluginManager(),
                c.getConfiguration());
    }

    public FamilyHubActionHandler(FamilyPlugin fp, Controller c, TaskExecutor e, DisplayManager dm, RefreshablePluginManager rpm, Configuration config) {
        this.familyPlugin = fp;
        this.controller = c;
        this.configuration = config;
        this.localization = c.getLocalization();
        this.customization = c.getCustomization();
        this.displayManager = dm;
        this.taskExecutor = e;
        this.refreshablePluginManager = rpm;
    }

    /**
     * When at least one item is local-only, the post goes through bandwidth saver control, which
     * is told the size of the largest local-only item. Otherwise it proceeds at once with cancel
     * disabled.
     */
    public void postItemsToFamilyHub(final Vector<Long> itemsIds, final RefreshablePlugin plugin, final Screen caller) {
        final Table table = plugin.getMetadataTable();

        if (isUploadNeeded(itemsIds, table)) {

            // Compute the items sizes and the bigger value
            int columnIndex = table.getColIndexOrThrow("size");
            // Only local-only items count toward the maximum. For example, local sizes of 3 MB and
            // 8 MB give 8 MB even if a remote item is larger.
            long biggest = 0;
            for (Long id : itemsIds) {
                Tuple tuple = MediaMetadataUtils.retrieveItemTuple(id, table);
                if (MediaMetadataUtils.isLocalOnlyItem(tuple)) {
                    long size = tuple.getLongField(columnIndex);
                    if (size > biggest) {
                        biggest = size;
                    }
                }
            }
            final long biggestItemSize = biggest;

            createBandwidthSaverController().performTaskUnderBandwidthSaverControl(caller, new BandwidthSaverController.ContinueTask() {
                @Override
                public void run(boolean isCancelTaskEnabled) {
                   postItemsToFamilyHubInternal(itemsIds, plugin, isCancelTaskEnabled, caller);
                }

                public boolean transfersItemsBiggerThan(long bytesToTransfer) {
                    // Strictly greater: an item exactly the size of the limit does not count as
                    // bigger.
                    return biggestItemSize > bytesToTransfer;
                }
            },false, true, false);

        } else {
            // we can proceed right away
            postItemsToFamilyHubInternal(itemsIds, plugin, false, caller);
        }
    }

    private boolean isUploadNeeded(Vector<Long> itemsIds, Table table) {
        // Stops at the first local-only item found; an empty list means no upload is needed.
        for (Long id : itemsIds) {
            Tuple tuple = MediaMetadataUtils.retrieveItemTuple(id, table);
            if (MediaMetadataUtils.isLocalOnlyItem(tuple)) {
                if (Log.isLoggable(Log.DEBUG)) {
                    Log.debug(TAG_LOG, "At least item id " + id + " needs to be uploaded on server");
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Post one or more items on family hub
     *
     * @param itemIds : the items to post
     * @param plugin : the plugin the items belong to
     * @param upload : if upload is needed
     * @param caller : the calling screen
     */
    private void postItemsToFamilyHubInternal(final Vector<Long> itemIds, final RefreshablePlugin plugin, boolean upload, final Screen caller) {
        if (Log.isLoggable(Log.TRACE)) {
            Log.trace(TAG_LOG, "postItemsToFamilyHub");
        }

        // The post call is made only when every item is already on the cloud. Otherwise the items
        // are uploaded and the user is told local items cannot be shared yet, without posting.
        if (allItemsAreRemote(itemIds, plugin)) {
            performPostToFamilyCall(itemIds, plugin, caller);
        } else {
            // eventually upload the items to server
            uploadItems(itemIds, plugin, upload, caller);
            String cannotShareLocalItem = localization.getLanguage("cannot_share_local_items");
            displayManager.showMessage(caller, cannotShareLocalItem);
        }
    }

    private void uploadItems(final Vector<Long> itemIds, final RefreshablePlugin refreshable, boolean isCancelTaskEnabled, final Screen caller) {

        UploadAndNotifyTrigger.ActionCommitment commitment = new UploadAndNotifyTrigger.ActionCommitment() {

            @Override
            public void commit() {
                // 132 is passed as the action code to the introduce-yourself prompt, and its
                // callback does nothing.
                IntroduceYourselfUtil.getNewInstance().showIntroduceYourselfForAction(caller, 132, () -> {});
            }

            @Override
            public void commitAborted(boolean startupUploadFailed, boolean continueActionWithLocalOnlyItems) {
                // The failure notification uses the item count and the source tag. ${ERROR_DETAIL}
                // becomes the upload-failed or upload-pending detail text, depending on
                // startupUploadFailed.
                String postingFailedDetails = localization.getLanguageWithNumber("family_wall_posting_failed_notification_details", refreshable.getTag(), itemIds.size());
                String errorDetailValue = localization.getLanguage(startupUploadFailed ? "family_wall_posting_failed_notification_detail_upload_failed" :
                                                                                         "family_wall_posting_failed_notification_detail_upload_pending");
                postingFailedDetails = StringUtil.replaceAll(postingFailedDetails, "${ERROR_DETAIL}", errorDetailValue);

                // The error notification is PERMANENT, so it stays until it is dismissed.
                ErrorNotification en = ErrorNotification.newInstance(localization.getLanguage("notification_action_family_wall_posting"), postingFailedDetails, ErrorNotification.PersistenceType.PERMANENT);
                en.send();
            }
        };

        UploadAndNotifyTrigger trigger = createUploadAndNotifyTrigger();
        trigger.start(trigger.createEmptyAction(refreshable, itemIds, commitment), isCancelTaskEnabled);
    }

    private void performPostToFamilyCall(final Vector<Long> itemIds, final RefreshablePlugin plugin, final Screen caller) {
        String toastMsg = localization.getLanguageWithNumber("family_wall_posting_toast", plugin.getTag(), itemIds.size());
        displayManager.showMessage(caller, toastMsg);

        PostToFamilyTask task = new PostToFamilyTask(itemIds, plugin.getMetadataTable(), controller.getConfiguration(), localization, plugin.getTag());
        task.setTaskSucceededCallback(() -> triggerRefreshForFamilyPlugin());

        // Post, remove and import tasks are all scheduled with the same priority arguments, 90 and
        // 9.
        taskExecutor.scheduleTaskWithPriority(task, 90, TaskType.TYPE_FAMILY_ACTION);
    }

    /**
     * Returns whether or not all the items are in the remote storage.
     *
     * @param itemIds the items to check
     * @param plugin the plugin the items belong to
     * @return true if all the items are on the cloud
     */
    private boolean allItemsAreRemote(List<Long> itemIds, RefreshablePlugin plugin) {
        return MediaMetadataUtils.areOnCloud(itemIds, plugin.getMetadataTable());
    }

    protected UploadAndNotifyTrigger createUploadAndNotifyTrigger() {
        return new UploadAndNotifyTrigger(this.controller);
    }

    protected BandwidthSaverController createBandwidthSaverController() {
        return controller.getBandwidthSaverController();
    }

    /**
     * Remove an item from family hub
     *
     * @param id the item to remove
     * @param metadataTable the table the item belongs to
     * @param caller the calling screen
     */
    public void removeFromFamilyHub(final Long id, final Table metadataTable, Screen caller) {
        if (Log.isLoggable(Log.TRACE)) {
            Log.trace(TAG_LOG, "removeFromFamilyHub");
        }

        String toastMsg = localization.getLanguageWithNumber("family_wall_removing_toast", 1);
        displayManager.showMessage(caller, toastMsg);

        RemoveFromFamilyTask removeFromFamilyTask = new RemoveFromFamilyTask(id, metadataTable, controller.getConfiguration(), localization, refreshablePluginManager);
        removeFromFamilyTask.setTaskSucceededCallback(new Runnable() {
            public void run() {
                // Immediately delete the item from metadata table to have the UI aligned immediately
                try {
                    // A failure of the local delete is only logged; the refresh and the bus
                    // message still happen.
                    deleteItem();
                } catch (Exception e) {
                    Log.error(TAG_LOG, "Error while deleting family item from table.");
                    e.printStackTrace();
                }

                triggerRefreshForFamilyPlugin();

                sendDeleteBusMessage();
            }

            private void deleteItem() throws Exception {
                Table table = familyPlugin.getMetadataTable();
                table.open();
                // If delete throws, close is skipped and the table stays open.
                table.delete(id);
                table.close();
            }

            private void sendDeleteBusMessage() {
                // Send a metadata bus message (type 2) to notify that the item has been deleted
                MetadataBusMessage message = new MetadataBusMessage(familyPlugin.getMetadataTable(), familyPlugin, CommonBusMessage.ACTION_DELETED, null, id);
                Bus.getInstance().sendMessage(message);
            }
        });
        taskExecutor.scheduleTaskWithPriority(removeFromFamilyTask, 90, TaskType.TYPE_FAMILY_ACTION);
    }

    /**
     * Remove an item from family hub
     *
     * @param id the item to remove
     * @param caller the calling screen
     */
    public void removeFromFamilyHub(final Long id, Screen caller) {
        removeFromFamilyHub(id, familyPlugin.getMetadataTable(), caller);
    }

    /**
     * Import one or more family items to My account
     *
     * @param itemIds
     */
    public void importItemsToMyAccount(final Vector<Long> itemIds, final Table metadataTable, Screen caller) {

        if (Log.isLoggable(Log.TRACE)) {
            Log.trace(TAG_LOG, "importItemsToMyAccount");
        }

        // filter out items which are shared by the user
        Vector<Long> itemsToImport = filterMyItems(itemIds);

        // If every selected item is the user's own, a "these are yours" toast with the original
        // count is shown and no task is scheduled.
        String importingTooltipMessage = itemsToImport.isEmpty() ?
                                         localization.getLanguageWithNumber("family_wall_importing_mine_toast", itemIds.size()) :
                                         localization.getLanguageWithNumber("family_wall_importing_toast", itemsToImport.size());

        displayManager.showMessage(caller, importingTooltipMessage);

        // schedule import task
        if(!itemsToImport.isEmpty()) {
            Folders folders = null;
            FoldersPlugin foldersPlugin = refreshablePluginManager.getFoldersSource();
                if (foldersPlugin != null) {
                    folders = foldersPlugin.getFolders();
                }

            ImportToMyAccountTask importToMyAccountTask = new ImportToMyAccountTask(itemsToImport, metadataTable, configuration, localization, customization, refreshablePluginManager, folders, displayManager);

            importToMyAccountTask.setTaskSucceededCallback(() -> {
                // trigger a hard refresh for tabs involved with imported items
                PlatformFactory.createRefreshScheduler().schedule(true, true, getRefreshables(itemsToImport, metadataTable));
            });

            taskExecutor.scheduleTaskWithPriority(importToMyAccountTask, 90, TaskType.TYPE_FAMILY_ACTION);
        }
    }

    /**
     * Returns the items that are shared by other users (filter out mine items)
     *
     * @param itemIds the items to filter
     * @return the items not owned by the user
     */
    private Vector<Long> filterMyItems(Vector<Long> itemIds) {
        Vector<Long> itemsFiltered = new Vector<>();
        String myUserId = configuration.getUserId();
        for (Long itemId : itemIds) {
            // Items the user owns are dropped, and the order of the rest is kept.
            if(!familyPlugin.getFamilyItemsMetadata().isOwnedBy(itemId, myUserId)) {
                itemsFiltered.add(itemId);
            }
        }
        return itemsFiltered;
    }

    /**
     * Import one or more family items to My account
     *
     * @param itemIds
     */
    public void importItemsToMyAccount(final Vector<Long> itemIds, Screen caller) {
        importItemsToMyAccount(itemIds, familyPlugin.getMetadataTable(), caller);
    }

    public void updateFamilyMembersAndEnabledStatus() {
        FamilyHelper.getInstance().updateFamilyMembersAndEnabledStatus();
    }

    private ArrayList<Integer> getRefreshables(Vector<Long> itemIds, Table metadataTable) {
        Vector<String> mediaTypes = new Vector<>();

        // collect all media types of imported items
        for (Long itemId : itemIds) {
            String mediaType = FamilyItemsMetadata.getItemMediaType(itemId, metadataTable);
            // Each media type is collected once, even if many items share it.
            if(!mediaTypes.contains(mediaType)) {
                mediaTypes.add(mediaType);
            }
        }

        // collect all refreshable source ids that will be impacted by trigger a refresh
        Enumeration<RefreshablePlugin> refreshablePlugins = controller.getRefreshablePluginManager().getRefreshablePlugins();
        ArrayList<Integer> refreshablePluginIds = new ArrayList<>();

        while (refreshablePlugins.hasMoreElements()) {
             RefreshablePlugin refreshablePlugin = refreshablePlugins.nextElement();
             for (String mediaType : mediaTypes) {
                 if (refreshablePlugin.getSapiMediaTypes().contains(mediaType)) {
                     // Each plugin id is added at most once. The break leaves the media-type loop
                     // after the first match for a plugin.
                     if (!refreshablePluginIds.contains(refreshablePlugin.getId())) {
                         refreshablePluginIds.add(refreshablePlugin.getId());
                         break;
                     }
                 }
            }
        }
        return refreshablePluginIds;
    }

    // 1024 is the id of the family refreshable plugin
    protected void triggerRefreshForFamilyPlugin() {
        // Both flags are true, as in the hard refresh scheduled after an import.
        PlatformFactory.createRefreshScheduler().schedule(true, true, Integer.valueOf(1024));
    }

}
