/*
 * Imports items from each provider URI of a media source into that source, optionally limited to
 * bucket ids. importBuckets walks the URIs. handleUri queries each one newest-modified first.
 * handleCursor feeds the rows to a ProviderOperationsHandler tied to the controller's pending
 * upload repository. If any URI added an item, one import report goes to the analytics monitor
 * after all URIs are done.
 */
package com.gallavio.android.source.media;

import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.gallavio.analytics.Analytics;
import com.gallavio.client.controller.Controller;
import com.gallavio.client.monitor.ImportItemReporter;
import com.gallavio.client.source.SourcePlugin;
import com.gallavio.client.source.local.ProviderOperationsHandler;
import com.gallavio.platform.PlatformFactory;
import com.gallavio.platform.util.AndroidMediaUtils;
import com.gallavio.util.Log;

import java.util.List;
import java.util.Vector;

public class MediaProviderImporter {

    private static final String TAG_LOG = "MediaProviderImporter";

    private SourcePlugin sourcePlugin;
    private Controller controller;

    public MediaProviderImporter(SourcePlugin sourcePlugin, Controller controller) {
        this.sourcePlugin = sourcePlugin;
        this.controller = controller;
    }

    public boolean importBuckets(List<Integer> bucketIds) {
        // The source must be a MediaSourcePlugin; any other source type makes this cast throw
        // ClassCastException.
        MediaSourcePlugin mediaSourcePlugin = (MediaSourcePlugin) sourcePlugin;
        Vector<Uri> providerUris = mediaSourcePlugin.getProviderUris();
        if (providerUris == null || providerUris.isEmpty()) {
            if(Log.isLoggable(Log.DEBUG)) {
                Log.debug(TAG_LOG, "No media provider found for source: " + sourcePlugin.getTag());
            }
            return false;
        }

        boolean isNewItemAdded = false;

        for (Uri uri : providerUris) {
            boolean wasAdded = handleUri(uri, bucketIds);
            // Every URI is processed even after one has added items; the flag only latches on. For
            // example, results true then false still give true.
            if (wasAdded || isNewItemAdded) {
                isNewItemAdded = true;
            }
        }

        if(isNewItemAdded) {
            // The report is sent once per importBuckets call, not once per URI.
            reportToMonitor();
        }

        return isNewItemAdded;
    }

    private boolean handleUri(Uri uri, List<Integer> bucketIds) {
        AndroidMediaUtils mediaUtils = (AndroidMediaUtils) PlatformFactory.createMediaUtils();

        // bucketIds is passed through unchanged, so the same bucket filter applies to every
        // provider URI.
        Cursor cursor = mediaUtils.getMediaItemsFromProvider(uri, MediaStore.MediaColumns.DATE_MODIFIED + " DESC", bucketIds);

        // A null cursor from the query counts as nothing added.
        if (cursor != null) {
            return handleCursor(cursor);
        }
        return false;
    }

    private boolean handleCursor(Cursor cursor) {
        ProviderOperationsHandler operationsHandler = new ProviderOperationsHandler(
                sourcePlugin,
                controller.getPendingUploadRepository()
        );

        try {
            // The handler's own result decides whether this URI added anything.
            return operationsHandler.handleAddMediaCursor(cursor);
        } catch (Exception e) {
            Log.error(TAG_LOG, "Error while adding media cursor.", e);
            // A failure on one URI is logged and counted as nothing added, so the remaining URIs
            // are still imported.
            return false;
        } finally {
            // The cursor is closed on success and on failure alike.
            cursor.close();
        }
    }

    private void reportToMonitor() {
        ImportItemReporter report = new ImportItemReporter(Analytics.monitor);
        report.reportImport(false, sourcePlugin);
    }
}
