package com.gallavio.client.engine;

import com.gallavio.client.source.metadata.MediaMetadataUtils;
import com.gallavio.storage.Table;
import com.gallavio.storage.Tuple;
import com.gallavio.sync.SyncSource;
import com.gallavio.util.Log;
import com.gallavio.util.bus.BusService;

/**
 * Handles an item upload failure due to item being infected.
 * The item is removed from digital life along with all associations.
 * An {@link InfectedItemMessage} is posted to the event bus.
 */
public class ItemUploadInfectedStatusHandler extends ItemUploadStatusHandler {

    private static final String TAG_LOG = "ItemUploadInfectedStatusHandler";

    public ItemUploadInfectedStatusHandler(Table metadata, Table excludedMetadata, SyncSource syncSource) {
        super(metadata, excludedMetadata, syncSource);
    }

    @Override
    public void handleItemUploadStatus(Long itemId, long uploadStatus) {
        Log.trace(TAG_LOG, () -> "handleItemUploadStatus: " + uploadStatus);

        Tuple itemTuple = MediaMetadataUtils.retrieveItemTuple(itemId, getMetadata());

        // Without a row there is no name to report, so neither removal nor message happens.
        if (itemTuple == null) {
            Log.error(TAG_LOG, "Can't find item with id: " + itemId);
            return;
        }

        // Read before removal because the message below needs the name; null when the field is
        // undefined.
        String name = itemTuple.getStringFieldOrNullIfUndefined(itemTuple.getColIndexOrThrow("name"));
        Log.info(TAG_LOG, () -> "Item " + name + " is infected. Removing it from digital life");
        MediaMetadataUtils.removeFromDigitalLife(itemId, getMetadata(), getExcludedMetadata());

        // Posted only after removal has been requested.
        BusService.sendMessage(new InfectedItemMessage(name, getSyncSource()));
    }
}
