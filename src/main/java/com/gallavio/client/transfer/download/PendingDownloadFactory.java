/*
 * Builds PendingDownload records from a storage Tuple row. A shared step fills in the item id,
 * creation date, media type, size-based large-item flag, target directory and a cleared failed
 * flag. Each public method then sets the manual, low-priority and forced flags for its kind of
 * download. Automatic downloads are never manual or forced, while manual downloads take the forced
 * flag from the caller. Neither path sets the device-full or pause-forced fields.
 */
package com.gallavio.client.transfer.download;

import com.gallavio.client.controller.Controller;
import com.gallavio.client.source.metadata.MediaMetadataUtils;
import com.gallavio.storage.Tuple;

public class PendingDownloadFactory {

    public static PendingDownload createAutoDownload(Tuple download, int refreshableId, String forcedDirectory) {
        PendingDownload pendingDownload = createGenericPendingDownload(download, refreshableId, forcedDirectory);

        pendingDownload.setManual(false);
        pendingDownload.setLowPriority(false);
        pendingDownload.setForced(false);

        return pendingDownload;
    }

    public static PendingDownload createManualDownload(Tuple download, int refreshableId, boolean isPauseForced, String forcedDirectory) {
        PendingDownload pendingDownload = createGenericPendingDownload(download, refreshableId, forcedDirectory);

        pendingDownload.setManual(true);
        pendingDownload.setLowPriority(false);
        // The caller's pause-forced choice is stored in the forced flag, which is the column
        // getNext filters on, not in the pause-forced field.
        pendingDownload.setForced(isPauseForced);

        return pendingDownload;
    }

    private static PendingDownload createGenericPendingDownload(Tuple download, int refreshableId, String forcedDirectory) {
        PendingDownload pendingDownload = new PendingDownload();

        // The tuple key is cast to Long and then unboxed, so a key of another type throws
        // ClassCastException and a null key throws NullPointerException.
        pendingDownload.setItemId((Long)download.getKey());
        pendingDownload.setRefreshableId(refreshableId);
        pendingDownload.setLargeItem(getIsLargeItem(download));
        pendingDownload.setDate(getCreationDate(download));
        pendingDownload.setMediaType(MediaMetadataUtils.getMediaMetadataType(download));
        pendingDownload.setFailed(false);
        pendingDownload.setForcedDirectory(forcedDirectory);

        return pendingDownload;
    }

    private static long getCreationDate(Tuple item) {
        int creationDateOrderColumnIndex = item.getColIndexOrThrow("creation_date");
        // A tuple without a creation_date column throws; otherwise the current time in
        // milliseconds is passed as the default value for the field.
        return item.getLongFieldOrDefault(creationDateOrderColumnIndex, System.currentTimeMillis());
    }

    private static boolean getIsLargeItem(Tuple item) {
        // The comparison is strict, so an item whose size equals the threshold is not large; a
        // missing size defaults to 0.
        return getItemSize(item) > getBWSLargeItemsThreshold();
    }

    private static long getBWSLargeItemsThreshold() {
        // The threshold is fetched from the controller's customization on every call, so each new
        // download uses the current setting.
        return Controller.getInstance().getCustomization().getMaxAllowedFileSizeThresholdForBWS();
    }

    private static long getItemSize(Tuple item) {
        int sizeIndex = item.getColIndexOrThrow("size");
        return item.getLongFieldOrDefault(sizeIndex, 0L);
    }
}
