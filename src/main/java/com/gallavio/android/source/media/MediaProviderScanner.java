/*
 * Scans every provider URI of a media source and passes each local file that still exists to the
 * base scanner's handleLocalFile. The provider cursors are read round-robin: one row from each
 * cursor per pass, until all are used up. bucketIds limits the query only when the constructor is
 * asked to scan auto-upload buckets only. Otherwise it stays null. The result says whether any
 * provider returned at least one row, not whether any file was handled.
 */
package com.gallavio.android.source.media;

import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.gallavio.client.controller.Controller;
import com.gallavio.client.source.SourcePlugin;
import com.gallavio.client.source.local.LocalOperationsHandler;
import com.gallavio.client.source.scanner.AbstractMediaScanner;
import com.gallavio.platform.PlatformFactory;
import com.gallavio.platform.util.AndroidMediaUtils;
import com.gallavio.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class MediaProviderScanner extends AbstractMediaScanner {

    private static final String TAG_LOG = "MediaProviderScanner";

    private List<Integer> bucketIds;

    public MediaProviderScanner(
            SourcePlugin sourcePlugin,
            LocalOperationsHandler operationsHandler,
            Controller controller,
            boolean scanAutoUploadBucketsOnly) {
        super(sourcePlugin, operationsHandler, controller);

        // When the flag is false, bucketIds stays null and is passed to the provider query as
        // null.
        if(scanAutoUploadBucketsOnly){
            this.bucketIds = controller.getWatchFolderController().getAutoUploadBucketIds();
        }
    }

    @Override
    protected boolean scanFilesInternal() {
        if (Log.isLoggable(Log.TRACE)) {
            Log.trace(TAG_LOG, "scanFilesInternal");
        }

        MediaSourcePlugin mediaSourcePlugin = (MediaSourcePlugin) sourcePlugin;
        Vector<Uri> providerUris = mediaSourcePlugin.getProviderUris();
        boolean hasFiles = false;
        
        if (providerUris == null || providerUris.isEmpty()) {
            if (Log.isLoggable(Log.DEBUG)) {
                Log.debug(TAG_LOG, "No media provider found for source: " + sourcePlugin.getTag());
            }

            return false;
        }

        // Scanning the media provider is skipped on the HTC Incredible [ADR6300]
        String deviceModel = PlatformFactory.createDeviceInfo().getDeviceModel();
        if ("ADR6300".equalsIgnoreCase(deviceModel)) {
            if (Log.isLoggable(Log.DEBUG)) {
                Log.debug(TAG_LOG, "Cannot scan media provider on HTC Incredible");
            }
            return false;
        }

        String localPath = null;
        AndroidMediaUtils androidMediaUtils = (AndroidMediaUtils) PlatformFactory.createMediaUtils();
        // Holds only cursors that are positioned on a row not yet processed; a cursor leaves the
        // list as soon as it is used up.
        List<Cursor> cursors = new ArrayList<Cursor>();

        try {
            // Retrieve all items to upload from the list of provider for a source
            for (Uri providerUri : providerUris) {
                Cursor tempCursor = androidMediaUtils.getMediaItemsFromProvider(providerUri,
                        MediaStore.MediaColumns.DATE_MODIFIED + " DESC", bucketIds);
                if (tempCursor != null) {
                    // Cursors with no rows are not kept and do not set hasFiles.
                    boolean moved = tempCursor.moveToFirst();
                    if (moved) {
                        cursors.add(tempCursor);
                        hasFiles = true;
                    }
                }
            }

            List<Cursor> toDelete;
            // Round-robin example: with cursors of 3 rows and 1 row, pass one handles the first
            // row of each and drops the second cursor. Passes two and three handle only the first
            // cursor. The loop ends when the list is empty.
            do {
                toDelete = new ArrayList<Cursor>();

                // Import one item per cursor, then move to the next item
                for (Cursor cursor : cursors) {

                    // The local path may be null
                    localPath = cursor.getString(1);
                    if (localPath != null) {
                        File localFile = new File(localPath);
                        // A path whose file is missing on disk is skipped, but its cursor still
                        // moves on, so the loop keeps making progress.
                        if (localFile.exists()) {
                            handleLocalFile(localFile);
                        }
                    }

                    // Mark cursor as to delete if no other files are available
                    boolean moved = cursor.moveToNext();
                    if (!moved) {
                        toDelete.add(cursor);
                    }
                }

                // Delete useless cursors
                for (Cursor cursor : toDelete) {
                    cursor.close();
                    cursors.remove(cursor);
                }
            } while (!cursors.isEmpty());
        } finally {
            // Ensure cursors close on exception
            for (Cursor cursor : cursors) {
                cursor.close();
            }
        }

        // True when any provider had rows, even if every path was null or missing on disk.
        return hasFiles;
    }
}
