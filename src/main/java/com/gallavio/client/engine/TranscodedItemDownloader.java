/*
 * Downloads an item as ItemDownloader does but prefers a transcoded copy. getItemUrl refreshes the
 * item's temporary metadata and uses the transcoded playback URL when that version is available,
 * otherwise the item's remote URL. The file is named after the item, and the local path hook is
 * left empty.
 */
package com.gallavio.client.engine;

import com.gallavio.client.controller.TranscodedVersion;
import com.gallavio.storage.Table;
import com.gallavio.storage.Tuple;

public class TranscodedItemDownloader extends ItemDownloader {

    public TranscodedItemDownloader(Tuple item, Table metadataTable, String localPath, String tempPath,
                                    ItemMetadataRefresher itemMetadataRefresher) {
        super(item, metadataTable, localPath, tempPath, itemMetadataRefresher);
    }

    @Override
    protected String getItemUrl() {
        TranscodedVersion transcodedVersion = itemMetadataRefresher.refreshItemTemporaryMetadata(item);
        if (transcodedVersion != null && transcodedVersion.isAvailable()) {
            return transcodedVersion.getPlaybackUrl();
        } else {
            return item.getStringFieldOrNullIfUndefined(item.getColIndexOrThrow("item_remote_url"));
        }
    }

    @Override
    protected String composeFileName() {
        return getItemName();
    }

    @Override
    protected String composeTempFileName() {
        return composeFullTempFileName();
    }

    /**
     * Empty body: this downloader records no local path when the hook is called.
     */
    @Override
    protected void updateLocalPath(String path) {
    }
}
