/*
 * Runs a media scan on every source plugin that has a scanner and calls back once, when every scan
 * that started has reported completion. scan creates a static ScannerListener that listens for
 * ScanMessage on the bus, and adds each source whose scanner accepts the request. While that
 * listener exists, a new scan call is ignored and its callback never runs. The listener removes a
 * source when its completion message arrives. Once setup is done and no source is pending, it runs
 * the callback on a new thread, unregisters itself and clears the static field so another scan can
 * start.
 */
package com.gallavio.client.controller;

import com.gallavio.client.source.SourcePlugin;
import com.gallavio.client.source.scanner.MediaScannerOptions;
import com.gallavio.client.source.scanner.ScanMessage;
import com.gallavio.util.Log;
import com.gallavio.util.bus.BusMessage;
import com.gallavio.util.bus.BusMessageHandler;
import com.gallavio.util.bus.BusService;

import java.util.ArrayList;
import java.util.List;

public class MultipleSourcesMediaScanner {

    private final static String TAG_LOG = "MultipleSourcesMediaScanner";

    private final List<SourcePlugin> sourcePlugins;

    /**
     * Static, so at most one scan is tracked across all instances of this class. It is non-null
     * while a scan is pending.
     */
    private static ScannerListener scannerListener;

    public MultipleSourcesMediaScanner(List<SourcePlugin> plugins) {
        this.sourcePlugins = plugins;
    }

    public void scan(MediaScannerOptions options, ScanCompletedCallback callback) {
        if (scannerListener != null) {
            if (Log.isLoggable(Log.INFO)) {
                Log.info(TAG_LOG, "A scan is already in progress, giving up");
            }
        } else {
            scannerListener = new ScannerListener(callback);
            for (SourcePlugin source : sourcePlugins) {
                if (source.getMediaScanner() != null) {
                    // Registered before starting, kept only for started source plugins
                    scannerListener.addPendingSource(source);
                    if (!source.getMediaScanner().scan(options)) {
                        scannerListener.removePendingSource(source);
                    }
                }
            }
            // Checked only after every source is registered: if no source started, this completes at once
            scannerListener.setupCompleted();
        }
    }

    public interface ScanCompletedCallback {
        void onScanCompleted();
    }

    private static class ScannerListener implements BusMessageHandler {

        private final List<SourcePlugin> pendingSources = new ArrayList<>();
        private final ScanCompletedCallback callback;
        private boolean setupDone;

        /**
         * Registering in the constructor, before any source scans, means a completion message sent
         * during scan() is still received.
         */
        public ScannerListener(ScanCompletedCallback callback) {
            this.callback = callback;
            BusService.registerMessageHandler(ScanMessage.class, this);
        }

        public void addPendingSource(SourcePlugin source) {
            synchronized (pendingSources) {
                pendingSources.add(source);
            }
        }

        private void removePendingSource(SourcePlugin source) {
            synchronized (pendingSources) {
                pendingSources.remove(source);
            }
        }

        public void setupCompleted() {
            synchronized (pendingSources) {
                setupDone = true;
            }
            checkScanCompleted();
        }

        @Override
        public void receiveMessage(BusMessage message) {
            ScanMessage scanMessage = (ScanMessage) message;
            // Only code 1 counts as completion, and any other code is ignored. Removing a source
            // that is not pending changes nothing.
            if (scanMessage.getCode() == 1) {
                synchronized (pendingSources) {
                    pendingSources.remove(scanMessage.getSourcePlugin());
                }
                checkScanCompleted();
            }
        }

        private void checkScanCompleted() {
            boolean scanCompleted;
            synchronized (pendingSources) {
                // A source that finishes while the others are still being added completes nothing yet
                scanCompleted = setupDone && pendingSources.isEmpty();
                setupDone &= !scanCompleted; // completes once
            }
            if (scanCompleted) {
                scanCompleted();
            }
        }

        /**
         * The callback runs on its own thread, so the thread that delivered the last message is
         * not blocked by it. The callback may be null.
         */
        public void scanCompleted() {

            new Thread(() -> {
                if (callback != null) {
                    callback.onScanCompleted();
                }
            }).start();

            BusService.unregisterMessageHandler(ScanMessage.class, this);
            scannerListener = null;
        }

        @Override
        public boolean runOnSeparateThread() {
            return false;
        }
    }
}
