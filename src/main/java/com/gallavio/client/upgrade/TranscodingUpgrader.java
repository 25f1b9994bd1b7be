/*
 * Runs a one-time pass that collects the guids of remote video items from the gallery metadata
 * table and asks the server for their transcoding statuses. upgradeIfNeeded checks a configuration
 * flag, runs the pass and then clears the flag. The server fetch runs on a separate thread, so the
 * flag is cleared as soon as that thread starts, whether or not the fetch later succeeds. A fetch
 * failure is only logged.
 */
package com.gallavio.client.upgrade;

import androidx.annotation.VisibleForTesting;

import com.gallavio.client.configuration.Configuration;
import com.gallavio.client.controller.Controller;
import com.gallavio.client.refreshable.RefreshablePluginManager;
import com.gallavio.client.source.TranscodingStatusFetcher;
import com.gallavio.client.source.metadata.GalleryMetadata;
import com.gallavio.client.source.metadata.MediaMetadataUtils;
import com.gallavio.platform.PlatformFactory;
import com.gallavio.sapisync.SapiException;
import com.gallavio.sapisync.SapiSyncHandler;
import com.gallavio.storage.QueryResult;
import com.gallavio.storage.Table;
import com.gallavio.storage.Tuple;
import com.gallavio.util.Log;

import java.util.Vector;

/**
 * Runs Transcoding statuses check for all videos on the device. Should be run only once when upgrading.
 */
public class TranscodingUpgrader {
    private static final String TAG_LOG = "TranscodingUpgrader";

    /**
     * Checks if Transcoding upgrade is pending and if it does then performs it
     * @return true if Transcoding upgrade was performed, false otherwise
     */
    public boolean upgradeIfNeeded() {
        Configuration configuration = getConfiguration();
        if (configuration.isTranscodingUpgradePending()) {
            Log.info(TAG_LOG, "Performing Transcoding upgrade");
            upgrade();
            Log.info(TAG_LOG, "Transcoding upgrade completed");
            // This is reached only if upgrade returns without throwing; an exception from upgrade
            // leaves the flag set, so a later call runs the pass again.
            configuration.setTranscodingUpgradePending(false);
            return true;
        }
        return false;
    }

    @VisibleForTesting
    protected void upgrade() {
        checkForTranscodingStatuses();
    }

    private void checkForTranscodingStatuses() {
        // Video ids are gathered synchronously on the calling thread before the background thread
        // starts. If gathering fails, getVidIds returns null and that null is handed to the
        // fetcher.
        TranscodingStatusFetcher fetcher = new TranscodingStatusFetcher(getVidIds(), new SapiSyncHandler(Controller.getInstance().getConfiguration()));
        new Thread(() -> {
            try {
                // 2048 is the video source plugin id
                fetcher.getTranscodingStatuses(Controller.getInstance().getRefreshablePluginManager()
                        .getSourcePlugin(RefreshablePluginManager.GALLERY_ID),
                        PlatformFactory.createNetworkStatus());
            } catch (SapiException e) {
                Log.error(TAG_LOG, "Failed to fetch video status", e);
            }
        }).start();
    }

    /**
     * Scans every tuple of the metadata table and keeps the guid of each remote item whose
     * media_type is exactly video. Errors from closing in the finally block are swallowed, so they
     * cannot replace the returned list or the earlier error.
     */
    private Vector<String> getVidIds() {
        Table table = new GalleryMetadata().getMetadataTable();
        QueryResult qr = null;
        Vector<String> vidIds = new Vector<String>();
        try {
            table.open();
            qr = table.query();
            while (qr.hasMoreElements()) {
                Tuple t = qr.nextElement();
                if (MediaMetadataUtils.isRemoteItem(t)) {
                    if (t.getStringField(t.getColIndexOrThrow("media_type")).equals("video")) {
                        vidIds.add(t.getStringField(t.getColIndexOrThrow("guid")));
                    }
                }
            }
        } catch (Exception e) {
            Log.error(TAG_LOG, "Failed to get video ids", e);
            return null;
        } finally {
            if (qr != null) {
                try {
                    qr.close();
                } catch (Exception e) {
                }
            }
            try {
                table.close();
            } catch (Exception e) {
            }
        }
        return vidIds;
    }

    private Configuration getConfiguration() {
        return Controller.getInstance().getConfiguration();
    }
}
