package com.gallavio.client.engine;

import com.gallavio.client.source.metadata.MediaMetadataUtils;
import com.gallavio.storage.Table;
import com.gallavio.storage.Tuple;
import com.gallavio.sync.SyncSource;
import com.gallavio.util.Log;
import com.gallavio.util.bus.BusService;

/**
 * Handles an item upload failure due to item being illicit.
 * The item is removed from digital life along with all associations.
 * An {@link IllicitItemMessage} is posted to the event bus.
 */
public class ItemUploadIllicitStatusHandler extends ItemUploadStatusHandler {

    private static final String TAG_LOG = "ItemUploadIllicitStatusHandler";

    public ItemUploadIllicitStatusHandler(Table metadata, Table excludedMetadata, SyncSource syncSource) {
        super(metadata, excludedMetadata, syncSource);
    }

    @Override
    public void handleItemUploadStatus(Long itemId, long uploadStatus) {
        Log.trace(TAG_LOG, () -> "handleItemUploadStatus: " + uploadStatus);

        Tuple itemTuple = MediaMetadataUtils.retrieveItemTuple(itemId, getMetadata());

        // Without a row there is no name to report, so no removal and no message happen.
        if (itemTuple == null) {
            Log.error(TAG_LOG, () -> "Can't find item with id: " + itemId);
            return;
        }

        // The name is read before the item is removed, because the message sent afterwards needs
        // it; it is null when the field is undefined.
        String name = itemTuple.getStringFieldOrNullIfUndefined(itemTuple.getColIndexOrThrow("name"));
        Log.info(TAG_LOG, () -> "Item " + name + " is illicit. Removing it from digital life");
        MediaMetadataUtils.removeFromDigitalLife(itemId, getMetadata(), getExcludedMetadata());

        // Sent after removal, so listeners are notified only once the item has left digital life.
        BusService.sendMessage(new IllicitItemMessage(name, getSyncSource()));
    }

}
