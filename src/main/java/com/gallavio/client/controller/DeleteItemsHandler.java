/*
 * Deletes the media items of one refreshable plugin, either on a new thread or on the caller's
 * thread. It first marks items deleted and dirty in the metadata table, drops their pending
 * uploads and downloads, and pauses the player if it is playing one of them. It then removes their
 * label memberships and recounts the affected labels. Finally it takes non-remote items out
 * locally, sends the rest to ItemsDeleteTask, schedules a refresh and posts a success
 * notification. Failures in each database step are logged and the sequence continues.
 */
package com.gallavio.client.controller;

import com.gallavio.client.engine.ItemsDeleteTask;
import com.gallavio.client.notification.SuccessNotification;
import com.gallavio.client.refreshable.RefreshablePlugin;
import com.gallavio.client.source.LabelsMembership;
import com.gallavio.client.source.metadata.MediaMetadataUtils;
import com.gallavio.client.transfer.download.PendingDownload;
import com.gallavio.client.transfer.download.PendingDownloadRepository;
import com.gallavio.client.transfer.upload.PendingUpload;
import com.gallavio.client.transfer.upload.PendingUploadRepository;
import com.gallavio.platform.PlatformFactory;
import com.gallavio.storage.QueryFilter;
import com.gallavio.storage.Table;
import com.gallavio.storage.Tuple;
import com.gallavio.util.Log;
import com.gallavio.util.StringUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

public class DeleteItemsHandler {
    private static final String TAG_LOG = "DeleteItemsHandler";

    private final RefreshablePlugin refreshablePlugin;
    private final Table metadata;
    private final Table excludedMetadata;
    private final Controller controller;
    /**
     * May be null, in which case cancelUploads skips removing pending uploads; the same holds for
     * pendingDownloadRepository.
     */
    private final PendingUploadRepository pendingUploadRepository;
    private final PendingDownloadRepository pendingDownloadRepository;

    /**
     * Takes both pending-transfer repositories from the controller.
     */
    public DeleteItemsHandler(RefreshablePlugin refreshablePlugin, Controller controller) {
        this(refreshablePlugin, controller,
                controller.getPendingUploadRepository(),
                controller.getPendingDownloadRepository());
    }

    public DeleteItemsHandler(RefreshablePlugin refreshablePlugin, Controller controller,
                              PendingUploadRepository pendingUploadRepository,
                              PendingDownloadRepository pendingDownloadRepository) {
        this.refreshablePlugin = refreshablePlugin;
        this.metadata = refreshablePlugin.getMetadataTable();
        this.excludedMetadata = refreshablePlugin.getExcludedMetadataTable();
        this.controller = controller;
        this.pendingUploadRepository = pendingUploadRepository;
        this.pendingDownloadRepository = pendingDownloadRepository;
    }

    /**
     * Returns immediately; the new thread keeps a reference to the given vector and later shrinks
     * it in removeItemsNotOnCloud.
     */
    public void deleteItems(Vector<Long> itemsIds) {
        new DeleteItemsThread(itemsIds).start();
    }

    public void deleteItemsSynchronously(Vector<Long> itemsIds) {
        // Calls run directly, so every step happens on the caller's thread before this returns.
        new DeleteItemsThread(itemsIds).run();
    }

    public void deleteItemsSynchronously(List<Long> itemsIds) {
        // Copies into a new Vector, so the caller's list is not shrunk by removeItemsNotOnCloud.
        deleteItemsSynchronously(new Vector<>(itemsIds));
    }

    private void softDeleteOnDatabase(Vector<Long> itemsIds) {
        try {
            metadata.open();

            // Delete locally all the items to delete
            Vector<Table.BulkOperation> bulkOperations = new Vector<>();
            for (Long id : itemsIds) {
                // A fresh row keyed by the item id carries only the two flags, and all rows are
                // applied in one bulk call rather than one by one.
                Tuple item = metadata.createNewRow(id);
                item.setField(metadata.getColIndexOrThrow("deleted"), 1L);
                item.setField(metadata.getColIndexOrThrow("dirty"), 1L);
                bulkOperations.add(metadata.new BulkOperation(1, item));
            }
            metadata.bulkOperations(bulkOperations);
        } catch (Exception e) {
            Log.error(TAG_LOG, () -> "Soft deletion failed", e);
        }
    }

    private void updateLabels(Vector<Long> itemsIds) {
        LabelsMembership labelsMembership = controller.getLabels().getLabelsMemberShip();
        Table del = labelsMembership.getTable();
        // The Label Indexes might be imprecise if some items have been deleted, the
        // operation will thus trigger a label count computation if additional changes
        // happen (which should be the case in most of the delete operations).
        Set<Long> labelIndexes = new HashSet<>();
        for (Long id : itemsIds) {
            Tuple item = MediaMetadataUtils.retrieveItemTuple(id, metadata);
            if (item == null) {
                continue;
            }
            String guid = MediaMetadataUtils.getItemGuid(item);
            if (StringUtil.isNotNullNorEmpty(guid)) {
                List<Long> labelIds = labelsMembership.getAllLabelsIdsFromItemGuid(guid);
                labelIndexes.addAll(labelIds);
            }
        }
        // All membership deletions share one transaction. An IOException for a single item is
        // logged and skipped without aborting it, while a failure to open or begin leaves it
        // unmarked as successful.
        try {
            del.open();
            del.beginTransaction();
            for (Long id : itemsIds) {
                Tuple item = MediaMetadataUtils.retrieveItemTuple(id, metadata);
                if (item == null) {
                    continue;
                }
                String guid = MediaMetadataUtils.getItemGuid(item);
                if (StringUtil.isNotNullNorEmpty(guid)) {
                    try {
                        // Delete all the memberships relative to this item
                        QueryFilter fil = del.createQueryFilter();
                        fil.addValueFilter(del.getColIndexOrThrow("item_guid"),
                                true, 0, guid);
                        del.deleteMatching(fil);
                    } catch (IOException ex) {
                        String finalEx = ex.getMessage();
                        Log.info(TAG_LOG, () -> "Unable to delete in the membership table: " + finalEx);
                    }
                }
            }
            del.setTransactionSuccessful();
        } catch (IOException e1) {
            Log.error(TAG_LOG, () -> "Membership deletion failed", e1);
        } finally {
            try {
                // Closing errors are ignored so the label counts below are still updated.
                del.endTransaction();
            } catch (IOException e) {
                // Intentionally blank
            }
        }
        // Example: deleting three items that all belong to label 7 recounts label 7 once.
        for (Long idx : labelIndexes) {
            Controller.getInstance().getLabels().updateLabelCount(idx);
        }
    }

    /**
     * Runs after the steps that need every selected id; afterwards itemsIds holds only remote
     * items and items whose tuple is missing.
     */
    private void removeItemsNotOnCloud(Vector<Long> itemsIds) {
        // Some items may not be on the server, if this is the case we just skip them in
        // the cloud operation and mark them as deleted
        List<Long> itemsToRemove = new ArrayList<>();
        for (Long id : itemsIds) {
            Tuple item = MediaMetadataUtils.retrieveItemTuple(id, metadata);
            if (item == null) {
                continue;
            }
            if (!MediaMetadataUtils.isRemoteItem(item)) {
                if (Log.isLoggable(Log.INFO)) {
                    Log.info(TAG_LOG, () -> "Item is not on the cloud, skipping cloud deletion");
                }
                itemsToRemove.add(id);
                MediaMetadataUtils.removeFromDigitalLife(item, metadata, excludedMetadata);
            }
        }
        // This mutates the vector the caller passed in, so the caller sees the shorter list too.
        itemsIds.removeAll(itemsToRemove);
    }

    private void triggerRefresh() {
        PlatformFactory.createRefreshScheduler().schedule(true, true, new ArrayList<>());
    }

    private boolean deleteOnCloud(Vector<Long> itemsIds) {
        // Delete the items from the server
        ItemsDeleteTask deleteRemote = new ItemsDeleteTask(itemsIds, metadata, excludedMetadata, controller);
        // Runs in this thread, so the cloud deletion finishes before the refresh is scheduled.
        deleteRemote.run();
        return deleteRemote.getSuccess();
    }

    private class DeleteItemsThread extends Thread {

        private final Vector<Long> itemsIds;

        public DeleteItemsThread(Vector<Long> itemsIds) {
            super();
            this.itemsIds = itemsIds;
        }

        /**
         * Order matters. Local flags come first so items are marked deleted at once, and transfers
         * and playback stop before the items disappear. Label lookups happen before local-only
         * items are removed, and the cloud call comes last with only remote ids.
         */
        public void run() {
            // Update the deleted flag
            softDeleteOnDatabase(itemsIds);

            // If delete is launched, cancel the following operations
            cancelUploads(itemsIds);
            cancelDownloads(itemsIds);

            // If there are items being played, pause the player and reset it
            pausePlayers(itemsIds);

            updateLabels(itemsIds);

            removeItemsNotOnCloud(itemsIds);

            deleteOnCloud(itemsIds);
            // Schedule an indexing refresh as well as a metadata refresh
            triggerRefresh();
            // show success overlay
            SuccessNotification.sendNew();
        }
    }

    private void cancelUploads(Vector<Long> itemsIds) {
        List<PendingUpload> pendingUploads = new ArrayList<>();
        for (Long id : itemsIds) {
            // Each PendingUpload carries only the item id and the plugin id.
            PendingUpload pendingUpload = new PendingUpload();
            pendingUpload.setItemId(id);
            pendingUpload.setRefreshableId(refreshablePlugin.getId());
            pendingUploads.add(pendingUpload);
        }
        if (pendingUploadRepository != null) {
            pendingUploadRepository.deleteAll(pendingUploads);
        }
    }

    private void cancelDownloads(Vector<Long> itemsIds) {
        List<PendingDownload> pendingDownloads = new ArrayList<>();
        for (Long id : itemsIds) {
            PendingDownload pendingDownload = new PendingDownload();
            pendingDownload.setItemId(id);
            pendingDownload.setRefreshableId(refreshablePlugin.getId());
            pendingDownloads.add(pendingDownload);
        }
        if (pendingDownloadRepository != null) {
            pendingDownloadRepository.deleteAll(pendingDownloads);
        }

    }

    private void pausePlayers(Vector<Long> itemsIds) {
        for (Long id : itemsIds) {
            // Pauses only when the player is playing one of the deleted items and getPlayback() is
            // empty.
            ItemPlayer itemPlayer = refreshablePlugin.getItemPlayer();
            if (itemPlayer != null
                    && itemPlayer.getStatus() == ItemPlayer.STATUS_PLAYING
                    && itemPlayer.getCurrentItem().getId() == id
                    && itemPlayer.getPlayback().size() == 0) {
                itemPlayer.pause();
            }
        }
    }
}
