/*
 * Keeps one collection row's download mark current. Constructing it registers it on the bus for
 * download-status-changed messages, and every such message recomputes the mark for the holder's
 * metadata id from DownloadMonitor.
 */
package com.gallavio.android.activities.adapter;

import com.gallavio.client.collection.MetadataId;
import com.gallavio.client.engine.DownloadMonitor;
import com.gallavio.client.ui.view.ThumbnailView;
import com.gallavio.util.bus.BusMessage;
import com.gallavio.util.bus.BusMessageHandler;
import com.gallavio.util.bus.BusService;

public class CollectionDownloadMarkUpdater implements BusMessageHandler {

    private final DownloadMonitor downloadMonitor;
    private final CollectionRVAdapter.CollectionViewHolder viewHolder;

    public CollectionDownloadMarkUpdater(CollectionRVAdapter.CollectionViewHolder viewHolder) {
        this.viewHolder = viewHolder;
        downloadMonitor = DownloadMonitor.getInstance();
        BusService.registerMessageHandler(DownloadMonitor.DownloadsStatusChangedMessage.class, this);
    }

    public void update() {
        MetadataId metadataId = viewHolder.getMetadataId();
        if(metadataId != null) {
            // A running download takes precedence over a scheduled one; with neither, the mark is
            // reset to NONE. A holder with no metadata id is left unchanged.
            ThumbnailView.DownloadMarkStatus status = ThumbnailView.DownloadMarkStatus.NONE;
            if (downloadMonitor.isDownloadRunning(metadataId)) {
                status = ThumbnailView.DownloadMarkStatus.DOWNLOADING;
            } else if (downloadMonitor.isDownloadScheduled(metadataId)) {
                status = ThumbnailView.DownloadMarkStatus.SCHEDULED_FOR_DOWNLOAD;
            }
            viewHolder.getThumbnailView().updateDownloadMarkStatus(status);
        }
    }

    @Override
    public boolean runOnSeparateThread() {
        return false;
    }

    @Override
    public void receiveMessage(BusMessage message) {
        update();
    }
}
