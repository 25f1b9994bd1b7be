/*
 * Performs one upload of a local item. run checks cancellation, the item row, the local file and
 * its size, then posts the file with a JSON data part through SapiHandler and writes the server's
 * answer into the metadata table through updateItem. run sets ERROR_CODE_GENERIC on entry, so any
 * early return that sets no other code reports a generic failure. updateItem also records
 * uploadStatus and hands the status to ItemUploadStatusManager, and onTaskCompleted later
 * publishes both values on the bus. The task is the SapiHandler query listener, which turns the
 * bytes sent into progress notifications.
 */
package com.gallavio.client.engine;

import com.gallavio.client.configuration.Configuration;
import com.gallavio.client.controller.Controller;
import com.gallavio.client.controller.UploadsNotification;
import com.gallavio.client.source.metadata.MediaMetadata;
import com.gallavio.client.source.metadata.MediaMetadataUtils;
import com.gallavio.org.json.me.JSONObject;
import com.gallavio.sapisync.sapi.SapiHandler;
import com.gallavio.storage.Table;
import com.gallavio.storage.Tuple;
import com.gallavio.util.Log;
import com.gallavio.util.StringUtil;
import com.gallavio.util.bus.BusService;

import java.io.File;
import java.io.IOException;

/**
 * Uploads the content of one local item to the server ({@code upload/<media type>} action
 * {@code save}, multipart) and stores the outcome in the item: its guid and upload status on
 * success, the upload status the server error maps to otherwise. lastErrorCode is ERROR_CODE_NONE
 * only after a successful upload; ERROR_CODE_SERVER_FULL when the server refused the item for
 * lack of space.
 */
public abstract class ItemUploadTask extends ItemTask implements SapiHandler.SapiQueryListener {

    private static final String TAG_LOG = "ItemUploadTask";

    /**
     * Server error code that handleError maps to ERROR_CODE_SERVER_FULL instead of to an item
     * status.
     */
    private static final String SAPI_ERROR_QUOTA_EXCEEDED = "MED-1007";

    protected final Table excludedMetadata;
    protected final Controller controller;

    /**
     * Starts as ERROR_CODE_NONE, so a task that never ran is not failed; run resets it first
     * thing.
     */
    protected int lastErrorCode = ERROR_CODE_NONE;

    /** The upload status stored in the item after the last run. */
    private long uploadStatus = -1;

    public ItemUploadTask(Long id, Table metadata, Table excludedMetadata, Controller controller) {
        super(id, metadata);
        this.excludedMetadata = excludedMetadata;
        this.controller = controller;
    }

    /** The current row of the item, or null when it no longer exists. */
    public Tuple getItem() {
        return MediaMetadataUtils.retrieveItemTuple(id, metadata);
    }

    /**
     * Each check returns with its own error code before any network call, in this order:
     * cancellation, row, file, size limit. Example: if the local file was deleted, the result is
     * ERROR_CODE_NOT_FOUND and no request is sent.
     */
    public void run() {
        lastErrorCode = ERROR_CODE_GENERIC;
        if (cancelled) {
            lastErrorCode = ERROR_CODE_CANCELLED;
            return;
        }
        Tuple item = getItem();
        if (item == null) {
            Log.error(TAG_LOG, "Cannot upload, item not found " + id);
            lastErrorCode = ERROR_CODE_INVALID_ID;
            return;
        }
        String path = MediaMetadataUtils.getItemPath(item);
        File file = path != null ? new File(path) : null;
        if (file == null || !file.exists()) {
            Log.error(TAG_LOG, "Cannot upload, no local file for item " + id);
            lastErrorCode = ERROR_CODE_NOT_FOUND;
            return;
        }
        // targetSize holds the on-disk length and is used both in the JSON size field and in
        // progress percentages. The oversize decision itself is read from the item row.
        targetSize = file.length();
        if (MediaMetadataUtils.isItemOversize(item)) {
            lastErrorCode = ERROR_CODE_EXCEEDS_MAX_SIZE;
            return;
        }
        String mediaType = MediaMetadataUtils.getMediaMetadataType(item);
        String mime = MediaMetadataUtils.getItemStringValue("mime", item);
        // A missing mime type falls back to the generic binary type, so the multipart part always
        // has a content type.
        if (StringUtil.isNullOrEmpty(mime)) {
            mime = "application/octet-stream";
        }
        try {
            SapiHandler sapiHandler = createSapiHandler();
            sapiHandler.setSapiRequestListener(this);
            Log.info(TAG_LOG, "Uploading item " + id + " of type " + mediaType);
            String name = MediaMetadataUtils.getItemStringValue("name", item);
            Long created = MediaMetadataUtils.getItemLongValue("creation_date", item);
            // If the row lacks a name, the file name is used; if it lacks a creation date, the
            // file's last modified time is used.
            JSONObject data = new JSONObject().put("name", StringUtil.isNullOrEmpty(name) ? file.getName() : name)
                    .put("size", targetSize).put("creationdate", created != null ? created : file.lastModified());
            // An empty media type posts to plain upload; otherwise the path is upload/ followed by
            // the type, e.g. upload/video.
            JSONObject response = sapiHandler.queryUploadPictureProfile(
                    StringUtil.isNullOrEmpty(mediaType) ? "upload" : "upload/" + mediaType,
                    "save", file, "file", mime, "POST", new JSONObject().put("data", data));
            // A null response leaves lastErrorCode at ERROR_CODE_GENERIC and does not touch the
            // row.
            if (response == null) {
                Log.error(TAG_LOG, "Empty upload response for item " + id);
                return;
            }
            // An error object means the server refused the upload. handleError picks the error
            // code and decides whether the row's status changes.
            if (response.has("error")) {
                handleError(response.getJSONObject("error").optString("code", null));
                return;
            }
            // The guid is looked for at the top level first and then inside data. Without one, the
            // upload counts as a generic failure and the row is not updated.
            String guid = response.optString("id", null);
            if (guid == null && response.has("data")) {
                guid = response.getJSONObject("data").optString("id", null);
            }
            if (StringUtil.isNullOrEmpty(guid)) {
                Log.error(TAG_LOG, "Upload response without id for item " + id);
                return;
            }
            // When status is absent it defaults to U, which falls to the default case of
            // toUploadStatus and gives ITEM_COMPLETELY_UPLOADED.
            updateItem(guid, toUploadStatus(response.optString("status", "U")));
            lastErrorCode = ERROR_CODE_NONE;
        } catch (IOException e) {
            Log.error(TAG_LOG, "Network error uploading item " + id, e);
            lastErrorCode = ERROR_CODE_NETWORK;
        } catch (Exception e) {
            Log.error(TAG_LOG, "Cannot upload item " + id, e);
            lastErrorCode = ERROR_CODE_GENERIC;
        }
    }

    /**
     * This method is protected and not final, so subclasses may override how the handler is built.
     */
    protected SapiHandler createSapiHandler() {
        Configuration configuration = controller.getConfiguration();
        return new SapiHandler(configuration, configuration.getCredentialsProvider());
    }

    /**
     * A quota refusal returns before any row update, so the item keeps its current status. Any
     * other code is generic, and it changes the row's status only when MediaMetadataUtils maps
     * that code to a status. A null code sets only the generic error.
     */
    private void handleError(String code) {
        Log.error(TAG_LOG, "Upload of item " + id + " refused: " + code);
        if (SAPI_ERROR_QUOTA_EXCEEDED.equals(code)) {
            lastErrorCode = ERROR_CODE_SERVER_FULL;
            return;
        }
        lastErrorCode = ERROR_CODE_GENERIC;
        Long status = code != null ? MediaMetadataUtils.getUploadStatusFromSapiErrorCode(code) : null;
        if (status != null) {
            updateItem(null, status);
        }
    }

    /** Maps the status letter of an uploaded item to the upload_content_status of the metadata. */
    private static long toUploadStatus(String status) {
        // Letters not listed, including the default U, map to ITEM_COMPLETELY_UPLOADED.
        switch (status) {
            case "V":
                return MediaMetadata.ITEM_NOT_YET_VALIDATED;
            case "A":
                return MediaMetadata.ITEM_ASYNC_UPLOAD_IN_PROGRESS;
            case "C":
                return MediaMetadata.ITEM_COPYRIGHTED;
            case "I":
                return MediaMetadata.ITEM_ILLICIT;
            case "X":
                return MediaMetadata.ITEM_INFECTED;
            case "F":
                return 3L;
            default:
                return MediaMetadata.ITEM_COMPLETELY_UPLOADED;
        }
    }

    /**
     * uploadStatus is recorded before the write, so onTaskCompleted reports it even when the write
     * fails. A null guid, as on the error path, sets only upload_content_status; a guid also marks
     * the row synchronized and clears dirty_content. The table is closed in finally, and
     * ItemUploadStatusManager then runs whether or not the write succeeded.
     */
    private void updateItem(String guid, long status) {
        uploadStatus = status;
        try {
            metadata.open();
            Tuple row = metadata.createNewRow(id);
            row.setField(metadata.getColIndexOrThrow("upload_content_status"), status);
            if (guid != null) {
                row.setField(metadata.getColIndexOrThrow("guid"), guid);
                row.setField(metadata.getColIndexOrThrow("synchronized"), 1L);
                row.setField(metadata.getColIndexOrThrow("dirty_content"), 0L);
            }
            metadata.update(row);
        } catch (Exception e) {
            Log.error(TAG_LOG, "Cannot update the item after its upload " + id, e);
        } finally {
            try {
                metadata.close();
            } catch (IOException e) {
                // ignore
            }
        }
        new ItemUploadStatusManager().manageItemUploadStatus(id, status, metadata, excludedMetadata, syncSource);
    }

    /**
     * Tells whether the item fits in the space left on the server, as last known from the account
     * quota; an unknown or unlimited quota always fits.
     */
    public boolean fitsInTheCloud(long size) {
        // Uses the quota values cached in the configuration, with no server call. Example: with
        // quota 1000 and used 900, a size of 100 fits and a size of 101 does not. A negative used
        // value counts as 0.
        Configuration configuration = controller.getConfiguration();
        long quota = configuration.getOldSpaceQuota();
        if (configuration.isOldSpaceIsUnlimited() || quota < 0) {
            return true;
        }
        long used = Math.max(0, configuration.getOldSpaceUsed());
        return used + size <= quota;
    }

    public boolean isServerFull() {
        return lastErrorCode == ERROR_CODE_SERVER_FULL;
    }

    public int getLastErrorCode() {
        return lastErrorCode;
    }

    /**
     * Flags the task; an upload already sent to the server completes and its outcome is kept.
     */
    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public boolean isFailed() {
        return lastErrorCode != ERROR_CODE_NONE;
    }

    public String getId() {
        return getClass().getSimpleName() + " of item " + id;
    }

    public String toString() {
        return getId();
    }

    /**
     * Every bus message of this task carries the item id and the sync source.
     */
    private UploadTaskMessage createMessage(int code) {
        UploadTaskMessage message = new UploadTaskMessage(code, this);
        message.setItemId(id);
        message.setItemSource(syncSource);
        return message;
    }

    public void onTaskStarted() {
        BusService.sendMessage(createMessage(ItemTaskMessage.MESSAGE_STARTED));
    }

    /**
     * The error code and upload status come from the last run. uploadStatus is still -1 when run
     * never reached updateItem. UploadsNotification is told after the bus message is sent.
     */
    public void onTaskCompleted() {
        UploadTaskMessage message = createMessage(ItemTaskMessage.MESSAGE_COMPLETED);
        message.setErrorCode(lastErrorCode);
        message.setUploadStatus(uploadStatus);
        BusService.sendMessage(message);
        UploadsNotification.getInstance().itemUploadCompleted(this);
    }

    public void queryStarted(long requestLength) {
    }

    /**
     * Listeners are notified only when the percentage from Progress differs from the last one
     * sent, so repeated byte counts in the same step cause no calls.
     */
    public void queryProgress(long bytesSent) {
        if (hasListeners()) {
            Progress progress = new Progress(bytesSent, targetSize);
            if (progress.getPercentage() != lastPercentageCompleted) {
                lastPercentageCompleted = progress.getPercentage();
                notifyProgress(progress);
            }
        }
    }

    public void queryEnded() {
    }
}
