/*
 * Runs a media source's scan on a low-priority background thread, at most one at a time per
 * MediaScanner. The thread posts ScanMessage 0 at the start and may check metadata integrity. It
 * then runs FirstMediaProviderScanner or MediaProviderScanner, as the options decide. In a finally
 * block it marks the first scan done in the source config when it was still pending, then posts
 * ScanMessage 1. A ScannerDigitalLifeConstraint decides which new files may be imported. On a
 * first scan it caps the count and posts ScanMessage 2 when the cap is used up.
 */
package com.gallavio.android.source.media;

import com.gallavio.client.controller.Controller;
import com.gallavio.client.source.local.LocalOperationsHandler;
import com.gallavio.client.source.local.SourceDigitalLifeConstraint;
import com.gallavio.client.source.local.SourceExcludedItemsConstraint;
import com.gallavio.client.source.metadata.MediaMetadataIntegrityChecker;
import com.gallavio.client.source.scanner.MediaScannerOptions;
import com.gallavio.client.source.scanner.MediaSourcePluginScanner;
import com.gallavio.client.source.scanner.ScanMessage;
import com.gallavio.util.Log;
import com.gallavio.util.bus.BusService;

import java.io.File;

public class MediaScanner implements MediaSourcePluginScanner {
    private static final String TAG_LOG = "MediaScanner";

    private final MediaSourcePlugin sourcePlugin;
    private final Controller controller;
    /**
     * Holds the most recent thread; it is replaced each time scan accepts a request.
     */
    private ScannerThread scannerThread;

    public MediaScanner(MediaSourcePlugin sourcePlugin, Controller controller) {
        this.sourcePlugin = sourcePlugin;
        this.controller = controller;
    }

    @Override
    public boolean scan(MediaScannerOptions options) {
        Log.debug(TAG_LOG, () -> "Starting scan for source: " + sourcePlugin.getTag() + " options: " + options);

        // A new request is refused while the previous thread has not set its done flag, so scans
        // for one source do not overlap.
        if (scannerThread != null && !scannerThread.isDone()) {
            Log.debug(TAG_LOG, () -> "Scan is already in progress for source: " + sourcePlugin.getTag());
            return false;
        }

        scannerThread = new ScannerThread(options);
        scannerThread.start();
        return true;
    }

    private LocalOperationsHandler createLocalOperationsHandler(MediaScannerOptions options) {
        // Each scan gets a new handler with a new constraint, so the first-scan import counter
        // starts again from the options every time.
        return new LocalOperationsHandler(
                sourcePlugin.getMediaMetadata(),
                sourcePlugin,
                sourcePlugin.getSourceLocalTwinDetectionPolicy(),
                sourcePlugin.getSourceLocalUpdateDetectionPolicy(),
                new ScannerDigitalLifeConstraint(options),
                new SourceExcludedItemsConstraint(sourcePlugin)
        );
    }

    private class ScannerThread extends Thread {

        private final MediaScannerOptions options;
        private final Object lock = new Object();
        private boolean done = false;

        public ScannerThread(MediaScannerOptions options) {
            this.options = options;
            // Minimum priority keeps the scan behind foreground work.
            setPriority(Thread.MIN_PRIORITY);
        }

        @Override
        public void run() {
            // scanCompleted runs in finally, so done becomes true and ScanMessage 1 is sent even
            // if the scan throws; otherwise every later scan call would be refused.
            try {
                scanStarted();
                checkItemsIntegrity();
                scan();
            } finally {
                scanCompleted();
            }
        }

        private void checkItemsIntegrity() {
            // The integrity checker is created only when at least one of the two checks is
            // requested.
            if (options.checkMetadataIntegrity || options.checkExcludedMetadataIntegrity) {
                MediaMetadataIntegrityChecker integrityChecker =
                        new MediaMetadataIntegrityChecker(sourcePlugin.getMediaMetadata());

                if (options.checkMetadataIntegrity) {
                    integrityChecker.checkMetadataIntegrity();
                }
                if (options.checkExcludedMetadataIntegrity) {
                    integrityChecker.checkExcludedMetadataIntegrity();
                }
            }
        }

        private void scan() {
            Log.trace(TAG_LOG, () -> "scan");

            // The scanner type follows the options, not the config's first-scan flag: importing
            // all items picks the first-scan scanner.
            boolean isFirstScan = options.numberOfImportsOnFirstScan.isAllItemToImport();

            LocalOperationsHandler handler = createLocalOperationsHandler(options);

            if (isFirstScan) {
                // This scanner always uses the auto-upload bucket ids, whatever
                // scanAutoUploadBucketsOnly says.
                new FirstMediaProviderScanner(sourcePlugin, handler, controller).scan();
            } else {
                new MediaProviderScanner(sourcePlugin, handler, controller, options.scanAutoUploadBucketsOnly).scan();
            }
        }

        public boolean isDone() {
            // done is written on the scanner thread and read from the caller's thread, so both
            // sides go through the same lock.
            synchronized (lock) {
                return done;
            }
        }

        private void scanStarted() {
            Log.trace(TAG_LOG, () -> "scanStarted");
            synchronized (lock) {
                done = false;
            }
            BusService.sendMessage(new ScanMessage(0, sourcePlugin));
        }

        private void scanCompleted() {
            if (Log.isLoggable(Log.TRACE)) {
                Log.trace(TAG_LOG, "scanCompleted");
            }

            // The config flag is committed even when the scan failed, because this runs from the
            // finally block.
            if (getIsFirstScan()) {
                firstScanCompleted();
            }

            // done is set before ScanMessage 1 is sent, so a listener reacting to that message can
            // start a new scan at once.
            synchronized (lock) {
                done = true;
            }
            BusService.sendMessage(new ScanMessage(1, sourcePlugin));
        }
    }

    /**
     * Posts code 2, the code the first-scan scanner also posts when it imported new items.
     */
    private void importCompleted() {
        Log.trace(TAG_LOG, () -> "importCompleted");
        BusService.sendMessage(new ScanMessage(2, sourcePlugin));
    }

    /**
     * Reads the config each call; after firstScanCompleted commits, every later call returns
     * false, even within the same scan.
     */
    private boolean getIsFirstScan() {
        MediaSourcePluginConfig config = (MediaSourcePluginConfig) sourcePlugin.getConfig();
        return !config.isFirstScanDone();
    }

    private void firstScanCompleted() {
        MediaSourcePluginConfig config = (MediaSourcePluginConfig) sourcePlugin.getConfig();
        config.setFirstScanDone(true);
        config.commit();
    }

    /**
     * Adds scan options to the base digital-life rules. It can refuse all new files or cap how
     * many are imported during the first scan.
     */
    private class ScannerDigitalLifeConstraint extends SourceDigitalLifeConstraint {
        private final boolean excludeAllNewItems;
        /**
         * Counts down by one for each file allowed during the first scan.
         */
        private int numberOfImportsOnFirstScan;

        public ScannerDigitalLifeConstraint(MediaScannerOptions options) {
            super(sourcePlugin);
            this.excludeAllNewItems = options.excludeAllNewItems;
            this.numberOfImportsOnFirstScan = options.numberOfImportsOnFirstScan.getNumberOfItemToImport();
            // The intentional-operation mark is set only if the first scan is still pending when
            // the constraint is built.
            if (getIsFirstScan()) {
                setIntentionalOperation(true);
            }
        }

        @Override
        public boolean allowsItem(File toImport, boolean isVirtual) {
            // Virtual items skip both the exclusion and the first-scan cap and are judged by the
            // base rules only.
            if (isVirtual) {
                return super.allowsItem(toImport, isVirtual);
            }
            if (excludeAllNewItems) {
                return false;
            }
            // Whether the cap applies comes from the config, not from the scanner choice made from
            // the options.
            if (getIsFirstScan()) {
                return allowsItemOnFirstScan(toImport);
            } else {
                return super.allowsItem(toImport, isVirtual);
            }
        }

        private boolean allowsItemOnFirstScan(File toImport) {
            // With a cap of 3, three allowed files take the counter from 3 to 0, and the third one
            // triggers importCompleted. A fourth file sees 0 and is refused. A cap of 0 or less
            // refuses every non-virtual file on the first scan.
            if (numberOfImportsOnFirstScan > 0) {
                boolean allowed = super.allowsItem(toImport, false);
                if (allowed) {
                    // Count down the allowed imports and notify once the limit is reached
                    numberOfImportsOnFirstScan--;
                    if (numberOfImportsOnFirstScan == 0) {
                        importCompleted();
                    }
                    return true;
                } else {
                    // Files refused by the base rules do not use up the cap.
                    return false;
                }
            } else {
                return false;
            }
        }
    }

}
