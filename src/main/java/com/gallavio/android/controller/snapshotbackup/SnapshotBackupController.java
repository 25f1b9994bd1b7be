/*
 * Runs one snapshot backup. A supplied Single produces the model, which is serialized to JSON,
 * gzip-compressed into a private app file, registered in the files source plugin's metadata table
 * and queued as a manual upload. A summary of the backup is saved after that. Subclasses pass in
 * the model supplier, the file-name supplier, an AutoBackupManager for the on/off setting and a
 * LastBackupManager for the summary. Each run writes to the same per-device path, and when
 * findDuplicateFile returns a row for it, that row is updated instead of a new one being added.
 */
package com.gallavio.android.controller.snapshotbackup;

import android.content.Context;
import android.os.Build;

import com.gallavio.android.source.media.MediaSourcePlugin;
import com.gallavio.client.controller.Controller;
import com.gallavio.client.refreshable.RefreshablePluginManager;
import com.gallavio.client.source.local.LocalOperationsHandler;
import com.gallavio.client.source.local.SourceDigitalLifeConstraint;
import com.gallavio.client.source.local.SourceExcludedItemsConstraint;
import com.gallavio.client.source.metadata.MediaMetadataUtils;
import com.gallavio.client.transfer.upload.ItemIsOversizeException;
import com.gallavio.client.transfer.upload.PendingUpload;
import com.gallavio.client.transfer.upload.PendingUploadFactory;
import com.gallavio.functional.Supplier;
import com.gallavio.storage.Table;
import com.gallavio.storage.Tuple;
import com.gallavio.util.JsonParserImpl;
import com.gallavio.util.Log;
import com.gallavio.util.RxLog;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.zip.GZIPOutputStream;

public class SnapshotBackupController<T> {

    private String TAG_LOG = SnapshotBackupController.class.getSimpleName();
    private Controller controller;
    private Context context;
    private Supplier<Single<T>> modelSupplier;
    private Supplier<String> fileNameSupplier;
    private AutoBackupManager autoBackupManager;
    private LastBackupManager<T> lastBackupManager;

    public SnapshotBackupController(Context context,
                                    Supplier<Single<T>> modelSupplier,
                                    Supplier<String> fileNameSupplier,
                                    AutoBackupManager autoBackupManager,
                                    LastBackupManager<T> lastBackupManager
    ) {
        this.context = context;
        this.modelSupplier = modelSupplier;
        this.fileNameSupplier = fileNameSupplier;
        this.autoBackupManager = autoBackupManager;
        this.lastBackupManager = lastBackupManager;
        controller = Controller.getInstance();
    }

    /**
     * The model Single is created when this method is called, but nothing runs until the
     * Completable is subscribed, and then on the io scheduler. The file is written and queued
     * before the summary is saved, so an exception from storeModelToFile ends the chain with an
     * error and leaves the previous summary in place.
     */
    public Completable performBackup() {
        return modelSupplier.get()
                .doOnSubscribe(disposable -> {
                    Log.debug(TAG_LOG, "Staring snapshot backup process.");
                })
                .doOnSuccess(this::storeModelToFile)
                .doOnSuccess(this::saveLastBackupInfo)
                .compose(RxLog.singleError(TAG_LOG, "Error while performing snapshot backup."))
                .toCompletable()
                .subscribeOn(Schedulers.io());
    }

    private void saveLastBackupInfo(T model) {
        SnapshotBackupInfo info = lastBackupManager.convertModelToInfo(model);
        lastBackupManager.setLastSnapshotBackupInfo(info);
    }

    private void uploadBackupFile(String filename) {
        Log.debug(TAG_LOG, () -> "Importing backup file: " + filename);

        final File file = new File(filename);
        // The file is registered with the FILES_ID source plugin, which must be a
        // MediaSourcePlugin for this cast to succeed.
        final MediaSourcePlugin pictureSourcePlugin = (MediaSourcePlugin) Controller.getInstance().getRefreshablePluginManager().getSourcePlugin(RefreshablePluginManager.FILES_ID);
        final Table metadataTable = pictureSourcePlugin.getMetadataTable();
        Tuple existingItem = MediaMetadataUtils.findDuplicateFile(file, metadataTable);

        if (existingItem != null) {
            Log.debug(TAG_LOG, "Duplicate file found. Handling update.");
            handleDuplicateBackup(file, metadataTable, existingItem);
        } else {
            Log.debug(TAG_LOG, "Duplicate file not found. Handling new one.");
            handleNewFile(file, pictureSourcePlugin);
        }

        // Runs after either branch and looks the item up again by local file, so it relies on that
        // branch having left a metadata row.
        uploadItem(file, pictureSourcePlugin);
    }

    private void handleNewFile(File file, MediaSourcePlugin pictureSourcePlugin) {
        LocalOperationsHandler localOperationsHandler = new LocalOperationsHandler(
                pictureSourcePlugin.getMediaMetadata(),
                pictureSourcePlugin,
                pictureSourcePlugin.getSourceLocalTwinDetectionPolicy(),
                pictureSourcePlugin.getSourceLocalUpdateDetectionPolicy(),
                new SourceDigitalLifeConstraint(pictureSourcePlugin, false).setIntentionalOperation(true),
                new SourceExcludedItemsConstraint(pictureSourcePlugin));

        // Import is tried first. Only a result of OPERATION_RESULT_FAILED_ITEM_NOT_FOUND leads to
        // add-or-update; any other result is left as it is.
        long importResult = localOperationsHandler.handleImportOperation(file);
        if (importResult == LocalOperationsHandler.OPERATION_RESULT_FAILED_ITEM_NOT_FOUND) {
            localOperationsHandler.handleAddOrUpdateOperation(file);
        }
    }

    private void uploadItem(File file, MediaSourcePlugin pictureSourcePlugin) {
        Tuple item = MediaMetadataUtils.findItemForLocalFile(file, pictureSourcePlugin.getMetadataTable());
        // Without a metadata row the file is not queued; the error is logged and the backup still
        // completes.
        if (item == null) {
            Log.error(TAG_LOG, () -> "Cannot find item for file: " + file.getPath());
            return;
        }
        ArrayList<Long> keys = new ArrayList<Long>(1);
        keys.add((Long) item.getKey());
        try {
            // An oversize item is logged and skipped without an exception, so performBackup still
            // succeeds and the summary is still saved.
            PendingUpload pendingUpload = PendingUploadFactory.createManualUpload(item, pictureSourcePlugin.getId(), true);
            controller.getPendingUploadRepository().insert(pendingUpload);
        } catch (ItemIsOversizeException e) {
            Log.error(TAG_LOG, () -> "Item will be skipped due to it's size");
        }
    }

    private void handleDuplicateBackup(File file, Table metadataTable, Tuple existingItem) {
        existingItem.setField(metadataTable.getColIndexOrThrow("item_remote_dirty"), 0L);
        existingItem.setField(metadataTable.getColIndexOrThrow("dirty"), 1L);
        existingItem.setField(metadataTable.getColIndexOrThrow("dirty_content"), 1L);
        existingItem.setField(metadataTable.getColIndexOrThrow("modification_date"), System.currentTimeMillis());
        existingItem.setField(metadataTable.getColIndexOrThrow("item_path"), "file://" + file.getPath());
        existingItem.setField(metadataTable.getColIndexOrThrow("native_folder_name"), file.getParentFile().getName());

        // The field changes reach the table only through this call.
        MediaMetadataUtils.updateItem(existingItem, metadataTable);
    }

    private void storeModelToFile(T model) throws Exception {
        String jsonInString = JsonParserImpl.getNewInstance().toJson(model);
        String backupFileName = writeToBackupFile(jsonInString, fileNameSupplier.get(), context);
        uploadBackupFile(backupFileName);
    }

    private static String writeToBackupFile(String data, String fileName, Context context) throws Exception {
        String path = context.getFilesDir().getPath();

        // MODE_PRIVATE replaces any earlier file of the same name. Closing the writer flushes the
        // buffer and finishes the gzip stream, so the file is complete only after close.
        BufferedOutputStream out = new BufferedOutputStream(new GZIPOutputStream(context.openFileOutput(fileName, Context.MODE_PRIVATE)));
        OutputStreamWriter writer = new OutputStreamWriter(out);
        writer.write(data);
        writer.close();

        // Built from getFilesDir because openFileOutput writes into that directory, so the
        // returned path names the file just written.
        return path + "/" + fileName;
    }

    public boolean isAutoBackupEnabled(){
        return autoBackupManager.isAutoBackupEnabled();
    }

    public void setAutoBackupEnabled(boolean value) {
        autoBackupManager.setAutoBackupEnabled(value);
    }

    public SnapshotBackupInfo getLastBackupInfo() {
        return lastBackupManager.getLastSnapshotBackupInfo();
    }

    /**
     * Joins the name, device model and device id with underscores, then adds the extension; for
     * example, "SMS" and "smsbk" give SMS_<model>_<device id>.smsbk.
     */
    public static String getBackupFileName(String name, String extension) {
        StringBuilder builder = new StringBuilder();
        builder.append(name);
        builder.append("_");
        builder.append(Build.MODEL);
        builder.append("_");
        builder.append(Controller.getInstance().getConfiguration().getDeviceIdNoPrefix());
        builder.append(".");
        builder.append(extension);
        return builder.toString();
    }

    /**
     * The implementations here stamp the current time and the snapshot's entry count in
     * convertModelToInfo, which performBackup calls after the file step.
     */
    interface LastBackupManager<T> {
        void setLastSnapshotBackupInfo(SnapshotBackupInfo info);
        SnapshotBackupInfo getLastSnapshotBackupInfo();
        SnapshotBackupInfo convertModelToInfo(T model);
    }

    interface AutoBackupManager {
        boolean isAutoBackupEnabled();
        void setAutoBackupEnabled(boolean value);
    }
}
