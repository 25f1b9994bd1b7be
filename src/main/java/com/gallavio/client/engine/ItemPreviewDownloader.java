package com.gallavio.client.engine;

import com.gallavio.client.source.metadata.MediaMetadataUtils;
import com.gallavio.storage.Table;
import com.gallavio.storage.Tuple;
import com.gallavio.util.bus.Bus;

public class ItemPreviewDownloader extends ItemDownloader {

    private String metadataName;

    public ItemPreviewDownloader(
        Tuple item, Table metadata,
        String tempDirectory, String targetDirectory,
        ItemMetadataRefresher itemMetadataRefresher) {
        super(item, metadata, tempDirectory, targetDirectory, itemMetadataRefresher);

        // The table name is taken once here and sent with every completion message.
        this.metadataName = metadata.getName();
    }

    @Override
    public String download() {
        String downloadedUrl = super.download();

        // The message is sent only when the download returned a path. item may have been replaced
        // by a metadata refresh during the download.
        if (downloadedUrl != null && item != null) {
            ItemPreviewDownloaderMessage message = new ItemPreviewDownloaderMessage((Long)item.getKey(), downloadedUrl, metadataName);
            Bus.getInstance().sendMessage(message);
        }

        return downloadedUrl;
    }

    @Override
    protected String getItemUrl() {
        return item.getStringFieldOrNullIfUndefined(item.getColIndexOrThrow("preview_remote_url"));
    }

    @Override
    protected void updateLocalPath(String localPath) {
        Tuple clientUpdatedItem =
                metadata.createNewRow(item.getKey());
        clientUpdatedItem.setField(
                item.getColIndexOrThrow("preview_path"),
                "file://"+localPath);
        // Updating the item in item metadata
        MediaMetadataUtils.updateItem(clientUpdatedItem, metadata, false);
    }

    @Override
    protected String composeFileName() {
        return composePreviewFileName();
    }

    @Override
    protected String composeTempFileName() {
        return composePreviewTempFileName();
    }

    @Override
    protected boolean supportsResume() {
        return false;
    }

}
