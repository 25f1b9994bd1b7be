/*
 * Downloads chosen positions of a collection to the device. download() passes a continue task to
 * the bandwidth saver controller; that task shows a toast and starts a DownloadThread. The thread
 * first marks as scheduled in the DownloadMonitor every position whose id is neither scheduled nor
 * running, then downloads those items one by one through MetadataItemDownloader, with a
 * ProgressNotifier relaying progress per item and a finally block reporting each completion.
 */
package com.gallavio.client.collection;

import com.gallavio.client.controller.BandwidthSaverController;
import com.gallavio.client.controller.Controller;
import com.gallavio.client.controller.ToastUtils;
import com.gallavio.client.engine.DownloadMonitor;
import com.gallavio.client.engine.Progress;
import com.gallavio.client.ui.Screen;
import com.gallavio.sapisync.source.util.HttpDownloader;
import com.gallavio.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Download items of the collection
 */
public class CollectionItemsDownloader {

    private static final String TAG_LOG = "CollectionItemsDownloader";

    /**
     * Shared by all items of a thread; its listener is replaced before each item.
     */
    private final HttpDownloader httpDownloader;
    private final DownloadMonitor downloadMonitor;
    private final BandwidthSaverController bandwidthSaverController;

    /**
     * Wires the process-wide DownloadMonitor and the controller's bandwidth saver; the other
     * constructor takes them as arguments.
     */
    public CollectionItemsDownloader() {
        this(new HttpDownloader(), DownloadMonitor.getInstance(),
                Controller.getInstance().getBandwidthSaverController());
    }

    public CollectionItemsDownloader(HttpDownloader httpDownloader,
                                     DownloadMonitor downloadMonitor,
                                     BandwidthSaverController bandwidthSaverController) {
        this.httpDownloader = httpDownloader;
        this.downloadMonitor = downloadMonitor;
        this.bandwidthSaverController = bandwidthSaverController;
    }

    public void download(final List<Integer> positions,
                         final Collection collection,
                         Screen screen) {
        bandwidthSaverController.performTaskUnderBandwidthSaverControl(screen, new BandwidthSaverController.ContinueTask() {
            @Override
            public void run(boolean cancelled) {
                // Declining the bandwidth saver dialog runs the cancel task instead, so the
                // download always starts here; the flag only tells that the user confirmed it.
                downloadInternal(positions, collection);
            }

            // Claims to exceed every size limit the controller asks about; item sizes are not
            // looked up.
            @Override
            public boolean transfersItemsBiggerThan(long maximumAllowedSize) {
                return true;
            }
        }, true, false, false);
    }

    /**
     * Shows the toast on the calling thread, then moves the downloads off it.
     */
    private void downloadInternal(final List<Integer> positions, final Collection collection) {
        showDownloadingToast();
        new DownloadThread(positions, collection, httpDownloader, downloadMonitor).start();
    }

    private void showDownloadingToast() {
        ToastUtils.showToastMessageForLocalizationKey("save_to_device_toast");
    }

    /**
     * Relays one item's HttpDownloader callbacks to the monitor; the total from downloadStarted is
     * kept so each progress event carries both counts, e.g. 250 of 1000 bytes gives Progress(250,
     * 1000).
     */
    private static class ProgressNotifier implements HttpDownloader.DownloadListener {

        final DownloadMonitor downloadMonitor;
        final MetadataId metadataId;
        /**
         * Stays zero if progress arrives before downloadStarted.
         */
        long totalSize;

        public ProgressNotifier(DownloadMonitor downloadMonitor, MetadataId metadataId) {
            this.downloadMonitor = downloadMonitor;
            this.metadataId = metadataId;
        }

        @Override
        public void downloadStarted(long totalSize) {
            this.totalSize = totalSize;
            downloadMonitor.downloadStarted(metadataId);
        }

        @Override
        public void downloadProgress(long downloadedSize) {
            Progress progress = new Progress(downloadedSize, totalSize);
            downloadMonitor.downloadProgress(metadataId, progress);
        }

        /**
         * Left empty because DownloadThread reports completion with the resulting file.
         */
        @Override
        public void downloadEnded(long totalSizeParam) {

        }
    }

    private static class DownloadThread extends Thread {

        final List<Integer> positions;
        final Collection collection;
        final HttpDownloader httpDownloader;
        final DownloadMonitor downloadMonitor;

        public DownloadThread(List<Integer> positions,
                              Collection collection,
                              HttpDownloader httpDownloader,
                              DownloadMonitor downloadMonitor) {
            this.positions = positions;
            this.collection = collection;
            this.httpDownloader = httpDownloader;
            this.downloadMonitor = downloadMonitor;
        }

        @Override
        public void run() {
            // Check which items can be downloaded
            List<Integer> downloadablePositions = new ArrayList<>();
            // All ids are scheduled before any download begins, so the whole batch shows as
            // scheduled at once and a repeated id in the list, or one already queued by another
            // call, is skipped.
            for (Integer position : positions) {
                MetadataId metadataId = collection.getMetadataId(position);
                if (!downloadMonitor.isDownloadScheduled(metadataId) &&
                        !downloadMonitor.isDownloadRunning(metadataId)) {
                    downloadMonitor.downloadScheduled(metadataId);
                    downloadablePositions.add(position);
                }
            }

            // Now perform the download
            MetadataItemDownloader metadataItemDownloader = new MetadataItemDownloader(httpDownloader);
            // Items are downloaded sequentially on this thread, in list order.
            for (Integer position : downloadablePositions) {
                MetadataId metadataId = collection.getMetadataId(position);
                // A new listener per item ties progress events to this id and must be set before
                // the download starts.
                httpDownloader.setDownloadListener(new ProgressNotifier(downloadMonitor, metadataId));
                File file = null;
                try {
                    // Fetching the item may reach the network, as LabelCollection does, so it
                    // stays on this thread; a null item is completed with a null file without
                    // downloading.
                    MetadataItem metadataItem = collection.getMetadataItem(position);
                    if (metadataItem != null) {
                        file = metadataItemDownloader.download(metadataItem);
                    }
                } catch (RuntimeException e) {
                    // The item is completed with a null file below and the next item is tried.
                    Log.error(TAG_LOG, "Cannot download item " + metadataId, e);
                } finally {
                    // Runs even when the download throws or the item is null, so a scheduled item
                    // is always completed (with a null file on failure). A runtime exception does
                    // not end the thread, so the remaining items are still downloaded.
                    downloadMonitor.downloadCompleted(metadataId, file);
                }
            }
        }
    }
}
