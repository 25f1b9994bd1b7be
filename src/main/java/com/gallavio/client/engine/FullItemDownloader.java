package com.gallavio.client.engine;

import com.gallavio.client.source.metadata.MediaMetadataUtils;
import com.gallavio.storage.Table;
import com.gallavio.storage.Tuple;

public class FullItemDownloader extends ItemDownloader {

    public FullItemDownloader(Tuple item, Table metadata, String platformId,
                          String localPath, ItemMetadataRefresher refresher) {
        super(item, metadata, platformId, localPath, refresher);
    }

    @Override
    protected String getItemUrl() {
        int colIndexItemUrl = item.getColIndexOrThrow("item_remote_url");
        String itemUrl =
                item.getStringFieldOrNullIfUndefined(colIndexItemUrl);
        return itemUrl;
    }

    @Override
    protected void updateLocalPath(String newLocalPath) {
        // A fresh row with the item's key carries only the two changed columns into the update.
        Tuple t = metadata.createNewRow(item.getKey());
        t.setField(item.getColIndexOrThrow("item_path"),
                "file://" + newLocalPath);
        t.setField(item.getColIndexOrThrow("item_remote_dirty"), 0L);
        MediaMetadataUtils.updateItem(t, metadata, false);
    }

    @Override
    protected String composeFileName() {
        return getItemName();
    }

    @Override
    protected String composeTempFileName() {
        return composeFullTempFileName();
    }
}
