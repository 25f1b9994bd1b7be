/*
 * Bus message that carries the downloaded item's id, its preview url and a metadata name, all
 * fixed in the constructor.
 */
package com.gallavio.client.engine;

import com.gallavio.util.bus.BusMessage;

/**
 * Sent on the bus when the preview of an item has been downloaded.
 */
public class ItemPreviewDownloaderMessage extends BusMessage {

    private final Long itemId;
    private final String previewUrl;
    private final String metadataName;

    public ItemPreviewDownloaderMessage(Long itemId, String previewUrl, String metadataName) {
        this.itemId = itemId;
        this.previewUrl = previewUrl;
        this.metadataName = metadataName;
    }
}
