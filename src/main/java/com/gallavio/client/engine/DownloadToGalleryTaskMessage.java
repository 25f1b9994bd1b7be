/*
 * Download task message whose only difference from DownloadTaskMessage is its type, which lets
 * receivers handle gallery downloads separately.
 */
package com.gallavio.client.engine;

public class DownloadToGalleryTaskMessage extends DownloadTaskMessage {

    public DownloadToGalleryTaskMessage(int messageCode, ItemTask task) {
        super(messageCode, task);
    }

}
