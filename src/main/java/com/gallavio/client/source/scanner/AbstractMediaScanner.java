/*
 * Base for scanners that find local media files and queue new ones for upload. scan() delegates to
 * the subclass's scanFilesInternal. For each file it meets, a subclass can call handleLocalFile,
 * which drops unsupported extensions and asks the LocalOperationsHandler to add or update the
 * file. When the handler reports an add, the file's metadata row is looked up and a low-priority
 * pending upload is inserted through the controller's repository.
 */
package com.gallavio.client.source.scanner;

import com.gallavio.client.controller.Controller;
import com.gallavio.client.source.GallavioMediaSyncSource;
import com.gallavio.client.source.SourcePlugin;
import com.gallavio.client.source.local.LocalOperationsHandler;
import com.gallavio.client.source.metadata.MediaMetadataUtils;
import com.gallavio.client.transfer.upload.ItemIsOversizeException;
import com.gallavio.client.transfer.upload.PendingUpload;
import com.gallavio.client.transfer.upload.PendingUploadFactory;
import com.gallavio.storage.Tuple;
import com.gallavio.util.Log;

import java.io.File;

public abstract class AbstractMediaScanner {

    private static final String TAG_LOG = AbstractMediaScanner.class.getSimpleName();

    /**
     * These fields are protected so subclasses can use the same controller, plugin, sync source
     * and handler during their scans.
     */
    protected Controller controller;
    protected SourcePlugin sourcePlugin;
    protected GallavioMediaSyncSource mediaSyncSource;
    protected LocalOperationsHandler localOperationsHandler;

    public AbstractMediaScanner(SourcePlugin sourcePlugin,
                                LocalOperationsHandler localOperationsHandler,
                                Controller controller) {
        this.sourcePlugin = sourcePlugin;
        this.localOperationsHandler = localOperationsHandler;
        // The plugin's sync source must be a GallavioMediaSyncSource, or this cast throws
        // ClassCastException.
        this.mediaSyncSource = (GallavioMediaSyncSource) sourcePlugin.getSyncSource();
        this.controller = controller;
    }

    /**
     * Perform scan.
     * @return true if scan was successful.
     */
    public final boolean scan() {
        // Because scan is final, the trace always comes first, and subclasses change behaviour
        // only through scanFilesInternal.
        Log.trace(TAG_LOG, () -> "scan");

        return scanFilesInternal();
    }

    public void handleLocalFile(File file) {

        Log.trace(TAG_LOG, () -> "Handling local file: " + file.getPath());

        // The check goes through the overridable isFileSupported, so subclasses can narrow or
        // widen what is accepted.
        if(!isFileSupported(file)){
            Log.trace(TAG_LOG, () -> "File discarded: " + file.getPath());
            return;
        }

        // The handler must run first: enqueuePendingUpload then looks up this file's row in the
        // plugin's metadata table.
        int operationResult = localOperationsHandler.handleAddOrUpdateOperation(file);

        // a result of 1 means the file has to be uploaded
        if (operationResult == LocalOperationsHandler.OPERATION_RESULT_ADDED_TO_DIGITAL_LIFE) {
            // Any other result, for example an update, queues no upload.
            enqueuePendingUpload(file);
        }
    }

    private void enqueuePendingUpload(File file) {
        // The file may have disappeared since it was handled; a null or missing file is skipped
        // without logging.
        if (file == null || !file.exists()) {
            return;
        }
        // Without a metadata row there is nothing to build the upload from, so the method logs an
        // error and stops.
        Tuple itemMetadata = MediaMetadataUtils.findItemForLocalFile(file, sourcePlugin.getMetadataTable());
        if (itemMetadata == null) {
            Log.error(TAG_LOG, () -> "Failed to enqueue pending upload. Cannot find metadata for: " + file);
            return;
        }
        try {
            PendingUpload pendingUpload = PendingUploadFactory.createLowPriorityUpload(itemMetadata, sourcePlugin.getId());
            controller.getPendingUploadRepository().insert(pendingUpload);
        } catch (ItemIsOversizeException e) {
            Log.error(TAG_LOG, () -> "Item will be skipped due to it's size");
        }
    }

    /**
     * Performs the actual scan.
     *
     * @return true if scan was successful
     */
    protected abstract boolean scanFilesInternal();

    /**
     * Support is judged only by the file name's extension, as decided by the sync source.
     */
    protected boolean isFileSupported(File file) {
        return mediaSyncSource.isSupportedExtension(file.getName());
    }
}
