/*
 * Checks and requeues the items of one refreshable plugin. Each id is looked up in the plugin's
 * metadata table, and items missing from the table or already on the cloud are ignored. The rest
 * become manual pending uploads, which are stored in one batch.
 */
package com.gallavio.util;

import com.gallavio.client.controller.Controller;
import com.gallavio.client.refreshable.RefreshablePlugin;
import com.gallavio.client.source.metadata.MediaMetadataUtils;
import com.gallavio.client.transfer.upload.ItemIsOversizeException;
import com.gallavio.client.transfer.upload.PendingUpload;
import com.gallavio.client.transfer.upload.PendingUploadFactory;
import com.gallavio.storage.Tuple;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Finds the items that are only on the device (not yet on the cloud) and queues them for a
 * manual upload again.
 */
public class ItemUploadRescheduler {

    private static final String TAG_LOG = "ItemUploadRescheduler";

    private final Controller controller;

    public ItemUploadRescheduler(Controller controller) {
        this.controller = controller;
    }

    /** True if at least one of the items is not on the cloud yet. */
    public boolean hasLocalItems(Collection<Long> itemIds, RefreshablePlugin refreshablePlugin) {
        for (Long itemId : itemIds) {
            Tuple item = MediaMetadataUtils.retrieveItemTuple(itemId, refreshablePlugin.getMetadataTable());
            // Stops at the first local item, so the remaining ids are not looked up.
            if (item != null && !MediaMetadataUtils.isOnCloud(item)) {
                return true;
            }
        }
        return false;
    }

    /** Queues a manual upload for each of the items that is not on the cloud yet. */
    public void rescheduleLocalItemUpload(Collection<Long> itemIds, RefreshablePlugin refreshablePlugin) {
        List<PendingUpload> uploads = new ArrayList<PendingUpload>();
        for (Long itemId : itemIds) {
            Tuple item = MediaMetadataUtils.retrieveItemTuple(itemId, refreshablePlugin.getMetadataTable());
            // An id with no row in the metadata table is skipped like an uploaded one.
            if (item == null || MediaMetadataUtils.isOnCloud(item)) {
                continue;
            }
            try {
                uploads.add(PendingUploadFactory.createManualUpload(item, refreshablePlugin.getId(), false));
            } catch (ItemIsOversizeException e) {
                Log.error(TAG_LOG, "Item " + itemId + " is too big to be uploaded", e);
            }
        }
        // One insert for the whole batch, and none when every item was skipped.
        if (!uploads.isEmpty()) {
            controller.getPendingUploadRepository().insertAll(uploads);
        }
    }
}
