/*
 * Imports media provider items for a source's first scan, limited to a list of bucket ids.
 * scanFilesInternal hands the work to a new MediaProviderImporter. When anything new was imported
 * it posts a ScanMessage with code 2 on the bus, the same code MediaScanner sends from
 * importCompleted. The operations handler is passed to the base class only; this import goes
 * through the importer.
 */
package com.gallavio.android.source.media;

import com.gallavio.client.controller.Controller;
import com.gallavio.client.source.SourcePlugin;
import com.gallavio.client.source.local.LocalOperationsHandler;
import com.gallavio.client.source.scanner.AbstractMediaScanner;
import com.gallavio.client.source.scanner.ScanMessage;
import com.gallavio.util.Log;
import com.gallavio.util.bus.Bus;

import java.util.List;

public class FirstMediaProviderScanner extends AbstractMediaScanner {

    private static final String TAG_LOG = "FirstMediaProviderScanner";
    private List<Integer> bucketIds;

    public FirstMediaProviderScanner(SourcePlugin sourcePlugin,
                                     LocalOperationsHandler operationsHandler, Controller controller) {
        // Without explicit bucket ids, the scan uses the auto-upload bucket ids from the watch
        // folder controller.
        this(sourcePlugin, operationsHandler, controller, controller.getWatchFolderController().getAutoUploadBucketIds());
    }

    public FirstMediaProviderScanner(SourcePlugin sourcePlugin,
                                     LocalOperationsHandler operationsHandler,
                                     Controller controller,
                                     List<Integer> bucketIds) {
        super(sourcePlugin, operationsHandler, controller);
        this.bucketIds = bucketIds;
    }

    @Override
    public boolean scanFilesInternal() {
        if (Log.isLoggable(Log.TRACE)) {
            Log.trace(TAG_LOG, "scanAndImportAll");
        }

        MediaProviderImporter importer = new MediaProviderImporter(sourcePlugin, controller);
        // Returns true if at least one provider URI of the source added an item.
        boolean isNewItems = importer.importBuckets(bucketIds);

        if (isNewItems) {
            ScanMessage m = new ScanMessage(2, sourcePlugin);
            Bus.getInstance().sendMessage(m);
        }

        // The return value is true only when new items were imported, not when items were merely
        // found.
        return isNewItems;
    }
}
