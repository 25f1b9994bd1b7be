/*
 * Scans one MediaStore collection for rows added or modified since the last stored timestamp. Each
 * row is classified as new, modified or renamed, the matching local operation runs through a
 * LocalOperationsHandler, and rows that end up in the digital life are queued as auto uploads.
 * call() drives the pass: it reads the per-URI timestamp, walks the cursor in date_modified order
 * and inserts the collected PendingUploads in one batch. It then advances the timestamp and flags
 * a trouble if the earliest enqueued row is too old. Subclasses supply the URI, the projection,
 * the plugin id and whether new items are accepted.
 */
package com.gallavio.android.jobs.media.autoimport.handler;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.gallavio.analytics.Analytics;
import com.gallavio.android.jobs.media.autoimport.troubleshooting.AutoImportTroubleshootingModel;
import com.gallavio.android.source.media.MediaSourcePlugin;
import com.gallavio.client.controller.Controller;
import com.gallavio.client.monitor.ImportItemReporter;
import com.gallavio.client.source.local.LocalOperationsHandler;
import com.gallavio.client.source.local.SourceDigitalLifeConstraint;
import com.gallavio.client.source.local.SourceExcludedItemsConstraint;
import com.gallavio.client.source.metadata.MediaMetadataUtils;
import com.gallavio.client.transfer.upload.ItemIsOversizeException;
import com.gallavio.client.transfer.upload.PendingUpload;
import com.gallavio.client.transfer.upload.PendingUploadFactory;
import com.gallavio.client.transfer.upload.PendingUploadRepository;
import com.gallavio.storage.QueryResult;
import com.gallavio.storage.Table;
import com.gallavio.storage.Tuple;
import com.gallavio.util.Log;
import com.gallavio.util.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

public abstract class ImportHandler implements Callable<Boolean> {

    private static final String LOG_TAG = ImportHandler.class.getSimpleName();

    protected final Context context;
    protected final Controller controller;

    private final PendingUploadRepository pendingUploadRepository;

    public ImportHandler(Context context, Controller controller) {
        this.context = context;
        this.controller = controller;
        this.pendingUploadRepository = PendingUploadRepository.getInstance(context);
    }

    //we return a boolean instead of void to indicate if the import job needs to
    //be rescheduled or ended successfully.
    @Override
    public Boolean call() throws Exception {
        // The stored timestamp is in milliseconds while MediaStore dates are in seconds, so it is
        // divided by 1000; for example 5000 ms becomes 5, and rows dated after second 5 are
        // selected.
        final int timestamp = (int) (getTimestamp() / 1000);

        // A row matches when either date is past the timestamp; rows that are newer only by
        // DATE_ADDED are the ones later handled as renamed.
        String selection =
                MediaStore.MediaColumns.DATE_ADDED + " > ?" + " OR " +
                MediaStore.MediaColumns.DATE_MODIFIED + " > ?";

        String[] selectionArgs = new String[]{
                String.valueOf(timestamp),
                String.valueOf(timestamp)};

        ContentResolver contentResolver = context.getContentResolver();

        Cursor cursor = null;
        try {
            // Ascending date_modified order means older changes are met first, so breaking out on
            // an invalid row leaves the later rows for the rescheduled pass.
            cursor = contentResolver.query(getUri(), getQueryProjection(), selection, selectionArgs, "date_modified ASC");

            if (cursor == null) {
                //shouldn't happen
                return false;
            }

            List<PendingUpload> pendingUploads = new ArrayList<>();
            boolean needsToBeRescheduled = false;
            // biggerModificationDate becomes the next timestamp, while firstNewItemTime holds the
            // oldest date among enqueued rows for the trouble check.
            long biggerModificationDate = 0; // in seconds
            long firstNewItemTime = Long.MAX_VALUE;

            while (cursor.moveToNext()) {
                if (isInvalid(cursor)) {
                    Log.info(LOG_TAG, () -> "Found invalid item");
                    // A recent invalid row is treated as temporarily invalid, so the pass stops
                    // and asks to be rescheduled; an invalid row older than
                    // forgetOldItemTimeInMillis is dropped for good.
                    if (!isOldItem(cursor)) {
                        Log.info(LOG_TAG, () -> "Item is temporarily invalid -> job will be rescheduled");
                        needsToBeRescheduled = true;
                        break;
                    } else {
                        Log.info(LOG_TAG, () -> "Item is old -> skipped");
                        // Item invalid and too old
                        // Just ignore it and try with next item
                        continue;
                    }
                }

                boolean needsToBeEnqueuedForUpload = false;
                long dateAdded = cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns.DATE_ADDED));
                long dateModified = cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns.DATE_MODIFIED));

                // With timestamp 100, a row added at 90 and modified at 120 is a modified item,
                // added 120 and modified 120 is new, and added 120 and modified 80 fails this test
                // and is handled as a rename.
                if (dateModified > timestamp) {
                    if (dateAdded < dateModified) {
                        needsToBeEnqueuedForUpload = handleModifiedItem(cursor);
                    } else {
                        needsToBeEnqueuedForUpload = handleNewItem(cursor);
                    }
                } else {
                    needsToBeEnqueuedForUpload = handleRenamedItem(cursor);
                }

                if (needsToBeEnqueuedForUpload) {
                    enqueuePendingUpload(cursor, pendingUploads);
                    // either dateAdded or dateModified is the "firstNewItemTime" that we will use later on
                    firstNewItemTime = Math.min(firstNewItemTime, Math.max(dateAdded, dateModified));
                }

                // Every row that passes the validity check advances the new timestamp, even when
                // it is not enqueued, so it is not rescanned on the next pass.
                biggerModificationDate = Math.max(
                        biggerModificationDate,
                        Math.max(dateAdded, dateModified));
            }

            if (!pendingUploads.isEmpty()) {
                pendingUploadRepository.insertAll(pendingUploads);
            }

            // If no valid row was read, this value stays 0 and the stored timestamp is left
            // unchanged.
            if (biggerModificationDate > 0) {
                long nowInSeconds = System.currentTimeMillis()/1000;
                // When rescheduling, one second is subtracted so rows sharing the newest second
                // are selected again; for example, a newest date of 200 stores 199000 ms, and
                // otherwise 200000 ms. Capping at the current time keeps a future-dated row from
                // pushing the timestamp past now.
                long newTimestamp = needsToBeRescheduled
                        ? biggerModificationDate - 1
                        : biggerModificationDate;

                newTimestamp = Math.min(newTimestamp, nowInSeconds);
                updateTimestamp(newTimestamp * 1000); // millis here
            }
            if (firstNewItemTime < Long.MAX_VALUE && firstNewItemTime > 0) {
                long nowInSeconds = System.currentTimeMillis()/1000;
                // With now at 50000 and the first enqueued row at 6000, the elapsed time is 44000
                // s, which is above the 43200 s of twelve hours, so a trouble is recorded; a
                // future date gives a negative difference that is clamped to 0.
                long elapsedTime = Math.max(nowInSeconds - firstNewItemTime, 0);

                long thr = TimeUnit.HOURS.toSeconds(AUTO_IMPORT_TROUBLE_THRESHOLD_HOURS);
                if (elapsedTime > thr) {
                    Log.error(LOG_TAG, () -> String.format("Detected new auto import trouble (elapsedTime=%d, threshold=%d )", elapsedTime, thr));
                    AutoImportTroubleshootingModel.getInstance().newAutoImportTrouble();
                }
            }
            // true tells the caller to reschedule; the finally block closes the cursor on every
            // path, including exceptions.
            return needsToBeRescheduled;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Resolves the row's path to its metadata tuple in the plugin's table and adds an auto upload
     * for it; an empty path, missing metadata or an oversize item is logged and skipped without
     * failing the pass.
     */
    private void enqueuePendingUpload(Cursor cursor, List<PendingUpload> pendingUploads) {
        String path = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));
        if (StringUtil.isNullOrEmpty(path)) {
            Log.error(LOG_TAG, () -> "Failed to enqueue pending upload. Item path is null or empty");
            return;
        }
        File file = new File(path);
        Table metadataTable = getMediaSourcePlugin().getMetadataTable();
        Tuple item = MediaMetadataUtils.findItemForLocalFile(file, metadataTable);
        if (item == null) {
            Log.error(LOG_TAG, () -> "Failed to enqueue pending upload. Cannot find metadata for: " + path);
            return;
        }

        try {
            PendingUpload pendingUpload = PendingUploadFactory.createAutoUpload(item, getRefreshablePluginId());
            pendingUploads.add(pendingUpload);
        } catch (ItemIsOversizeException e) {
            Log.error(LOG_TAG, () -> "Item will be skipped due to it's size");
        }
    }

    //return true if the item needs to be enqueued for upload, false otherwise
    private boolean handleNewItem(Cursor cursor)  {
        // A new row is processed only when the handler accepts new items in general and for this
        // row; otherwise it is not enqueued, but it still advances the timestamp.
        if(supportsNewItems() && supportsNewItemsFrom(cursor)) {
            return handleNewOrModifiedItem(cursor);
        }
        return false;
    }

    //return true if the item needs to be enqueued for upload, false otherwise
    private boolean handleModifiedItem(Cursor cursor) {
        return handleNewOrModifiedItem(cursor);
    }

    //return true if the item needs to be enqueued for upload, false otherwise
    private boolean handleRenamedItem(Cursor cursor) {
        // Takes as the old name a metadata entry that shares this file's directory and size and
        // whose file is gone, and enqueues only when the rename operation reports
        // UPDATED_TO_DIGITAL_LIFE; any exception from the operation yields false.
        String path = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));

        Log.info(LOG_TAG, () -> "Handling renamed item: " + obfuscate(path));

        File file = new File(path);

        boolean needsToBeEnqueuedForUpload = false;

        MediaSourcePlugin sourcePlugin = getMediaSourcePlugin();
        Table metadataTable = sourcePlugin.getMetadataTable();

        File oldFile = inferOldFile(metadataTable, file);
        if (oldFile != null) {
            try {
                int localOperation = getLocalOperationsHandler().handleRenameOperation(oldFile, file);
                Log.info(LOG_TAG, () -> "Operation result: " + LocalOperationsHandler.toString(localOperation));
                needsToBeEnqueuedForUpload = (localOperation == LocalOperationsHandler.OPERATION_RESULT_UPDATED_TO_DIGITAL_LIFE);
            } catch (Exception e) {
                Log.error(LOG_TAG,  () -> "unable to handle operation", e);
            }
        } else {
            Log.info(LOG_TAG, () -> "Can't infer old file");
        }
        return needsToBeEnqueuedForUpload;
    }


    /**
     * Handlers without new-item support apply an edit of the file onto itself, while the others
     * use add-or-update. An ADDED result is reported to analytics, ADDED and UPDATED results are
     * enqueued, and any exception yields false.
     */
    private boolean handleNewOrModifiedItem(Cursor cursor) {
        String path = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));

        Log.info(LOG_TAG, () -> "Handling new or modified item: " + obfuscate(path));

        int localOperation;
        boolean needsToBeEnqueuedForUpload = false;
        try {
            if (!supportsNewItems()) {
                localOperation = getLocalOperationsHandler().handleEditOperation(new File(path), new File(path));
            } else {
                localOperation = getLocalOperationsHandler().handleAddOrUpdateOperation(new File(path));
            }

            final int operationResult = localOperation;
            Log.info(LOG_TAG, () -> "Operation result: " + LocalOperationsHandler.toString(operationResult));

            if (localOperation == LocalOperationsHandler.OPERATION_RESULT_ADDED_TO_DIGITAL_LIFE) {
                reportNewAutoImport();
            }

            needsToBeEnqueuedForUpload = (localOperation == LocalOperationsHandler.OPERATION_RESULT_ADDED_TO_DIGITAL_LIFE || localOperation == LocalOperationsHandler.OPERATION_RESULT_UPDATED_TO_DIGITAL_LIFE);
        } catch (Exception e) {
            Log.error(LOG_TAG, () -> "unable to handle operation", e);
        }
        return needsToBeEnqueuedForUpload;
    }

    private MediaSourcePlugin getMediaSourcePlugin() {
        return (MediaSourcePlugin) controller
                .getRefreshablePluginManager()
                .getSourcePlugin(getRefreshablePluginId());
    }

    /**
     * A new LocalOperationsHandler is built on each call from the current source plugin, and the
     * digital life constraint receives the inverse of supportsNewItems.
     */
    private LocalOperationsHandler getLocalOperationsHandler() {
        MediaSourcePlugin sourcePlugin = getMediaSourcePlugin();
        return new LocalOperationsHandler(
                sourcePlugin.getMediaMetadata(),
                sourcePlugin,
                sourcePlugin.getSourceLocalTwinDetectionPolicy(),
                sourcePlugin.getSourceLocalUpdateDetectionPolicy(),
                new SourceDigitalLifeConstraint(sourcePlugin, !supportsNewItems()),
                new SourceExcludedItemsConstraint(sourcePlugin));
    }

    /**
     * Returns the first metadata path in the same directory with the same size whose file no
     * longer exists on disk, or null when nothing matches or the query throws.
     */
    protected File inferOldFile(Table metadataTable, File file) {

        // find all the files whose path contains the same directory, with the same size
        String dirPath = file.getParent();
        long size = file.length();
        // single quotes are doubled so the path cannot break out of the SQL literal
        String selection =
                "item_path" + " LIKE '%" + String.valueOf(dirPath).replace("'", "''") + "%'" +
                " AND " +
                "size" + " = " + size;

        QueryResult result = null;
        try {
            metadataTable.open();
            result = metadataTable.query(
                    new String[]{"item_path"},
                    null,
                    selection,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null, true);
            // still need to check if among these paths there actually is a
            // file that has name changed
            while (result.hasMoreElements()) {
                Tuple item = result.nextElement();
                String oldPath = MediaMetadataUtils.getItemPath(item);
                if (oldPath != null) {
                    File oldFile = new File(oldPath);
                    if (!oldFile.exists()) {
                        return oldFile;
                    }
                }
            }
            // not found
            return null;
        } catch (Exception e) {
            Log.error(LOG_TAG, () -> "Failed to infer old file name", e);
            return null;
        } finally {
            if (result != null) {
                result.close();
            }
        }
    }

    protected boolean isInvalid(Cursor cursor) {
        long size = cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns.SIZE));
        String path = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));
        if (size == 0 || path == null) {
            Log.debug(LOG_TAG, () -> "Item \"" + obfuscate(path) + "\" not valid");
            return true;
        }
        return false;
    }

    private boolean isOldItem(Cursor cursor) {
        // DATE_ADDED is in seconds and is scaled to milliseconds; with the default one-minute
        // window, a row added 61 seconds ago is old and one added 30 seconds ago is not.
        long dateAdded = cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns.DATE_ADDED)) * 1000;
        return System.currentTimeMillis() - dateAdded > forgetOldItemTimeInMillis();
    }

    protected long forgetOldItemTimeInMillis() {
        return TimeUnit.MINUTES.toMillis(1);
    }

    private String obfuscate(String originalPath) {
        try {
            return "***" + originalPath.substring(originalPath.lastIndexOf(File.separatorChar));
        } catch (Throwable e) {
            return null;
        }
    }

    protected abstract Uri getUri();

    protected abstract String[] getQueryProjection();

    /**
     * Decides whether new rows are handled at all, chooses edit or add-or-update in
     * handleNewOrModifiedItem, and feeds the digital life constraint.
     */
    protected abstract boolean supportsNewItems();

    protected abstract boolean supportsNewItemsFrom(Cursor cursor);

    protected abstract int getRefreshablePluginId();

    /**
     * Timestamps are kept per URI string, in milliseconds, so each collection advances on its own.
     */
    protected long getTimestamp() {
        return controller.getWatchFolderController()
                .getTimestampForUri(getUri().toString());
    }

    protected void updateTimestamp(long timestamp) {
        controller.getWatchFolderController()
                .updateTimestampForUri(getUri().toString(), timestamp);
    }

    private void reportNewAutoImport() {
        // Reports one import for this source plugin with the flag false; it is called only for
        // ADDED_TO_DIGITAL_LIFE results.
        new ImportItemReporter(Analytics.monitor)
                .reportImport(
                        false,
                        getMediaSourcePlugin());
    }

    /**
     * The threshold in hours after which an enqueued row counts as late; call() converts it to
     * 43200 seconds.
     */
    private final int AUTO_IMPORT_TROUBLE_THRESHOLD_HOURS = 12;
}
