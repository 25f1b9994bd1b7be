package com.gallavio.client.transfer.upload;

import com.gallavio.client.controller.Controller;
import com.gallavio.client.source.metadata.MediaMetadataUtils;
import com.gallavio.storage.Tuple;

/**
 * Creates PendingUpload objects based on the characteristics of the upload
 */
public class PendingUploadFactory {

    /**
     * Creates an automatic upload pending item. It won't be a manual upload
     * or a forced one, and it could be a large item or not.
     */
    public static PendingUpload createAutoUpload(Tuple item, int refreshableId) throws ItemIsOversizeException {

        // Automatic uploads are neither manual, forced, pause-forced nor low priority, so getNext
        // orders them after manual uploads.
        PendingUpload upload = createGenericPendingUpload(item, refreshableId);
        upload.setManual(false);
        upload.setLowPriority(false);
        upload.setForced(false);
        upload.setPauseForced(false);
        return upload;
    }

    /**
     * Creates a manual upload pending item. It will be a manual upload
     * and could be a forced one. It could be a large item or not.
     */
    public static PendingUpload createManualUpload(Tuple item, int refreshableId, boolean isForced)
            throws ItemIsOversizeException{

        // Only manual uploads may be forced, which lets getNext's is_forced filter select them.
        PendingUpload upload = createGenericPendingUpload(item, refreshableId);
        upload.setManual(true);
        upload.setLowPriority(false);
        upload.setForced(isForced);
        upload.setPauseForced(false);
        return upload;
    }

    /**
     * Creates a low priority upload pending item. It won't be a manual upload
     * or a forced one, and it could be a large item or not.
     */
    public static PendingUpload createLowPriorityUpload(Tuple item, int refreshableId)
            throws ItemIsOversizeException {

        PendingUpload upload = createGenericPendingUpload(item, refreshableId);
        upload.setManual(false);
        // Low priority alone places this row after normal uploads of the same manual and
        // pause-forced rank in getNext.
        upload.setLowPriority(true);
        upload.setForced(false);
        upload.setPauseForced(false);
        return upload;
    }

    /**
     * Returns a {@link PendingUpload} fully initialized except for the specific
     * aspects of each case
     * @param item The item's tuple
     * @param refreshableId The caller entity ID
     * @throws ItemIsOversizeException In case the item is oversize
     */
    private static PendingUpload createGenericPendingUpload(Tuple item, int refreshableId)
            throws ItemIsOversizeException{

        // Validate if the item is not oversize
        validateItemMaxSize(item);

        PendingUpload upload = new PendingUpload();

        // The tuple key must be a Long, or this line throws ClassCastException.
        upload.setItemId((Long)item.getKey());
        upload.setRefreshableId(refreshableId);
        upload.setLargeItem(getIsLargeItem(item));
        upload.setDate(getCreationDate(item));
        upload.setMediaType(MediaMetadataUtils.getMediaMetadataType(item));
        // Every new upload starts as not failed, so getNext can pick it right away.
        upload.setFailed(false);

        return upload;
    }

    private static long getCreationDate(Tuple item) {
        // When creation_date has no value, the current time is used instead, so the item sorts as
        // the newest in getNext. The column itself must exist, or this throws.
        return item.getLongFieldOrDefault(
                item.getColIndexOrThrow("creation_date"),
                System.currentTimeMillis()
        );
    }

    private static boolean getIsLargeItem(Tuple item) {
        // The comparison is strictly greater than. An item exactly at the threshold is not large.
        return getItemSize(item) >
                getBWSLargeItemsThreshold();
    }

    private static void validateItemMaxSize(Tuple item) throws ItemIsOversizeException{
        if(MediaMetadataUtils.isItemOversize(item)){
            throw new ItemIsOversizeException();
        }
    }

    private static long getBWSLargeItemsThreshold() {
        return Controller.getInstance()
                .getCustomization()
                .getMaxAllowedFileSizeThresholdForBWS();
    }

    private static long getItemSize(Tuple item){
        // A missing size value counts as 0, so that item is never marked large.
        return item.getLongFieldOrDefault(
                item.getColIndexOrThrow(
                        "size"), 0L);
    }
}
