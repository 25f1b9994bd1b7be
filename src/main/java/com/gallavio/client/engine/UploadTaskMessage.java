package com.gallavio.client.engine;

/**
 * This class extends ItemTaskMessage to provide also the upload status.
 */
public class UploadTaskMessage extends ItemTaskMessage {
    private long uploadStatus;

    public UploadTaskMessage(int messageId, ItemTask task) {
        super(messageId, task);
    }

    public void setUploadStatus(long uploadStatus) {
        this.uploadStatus = uploadStatus;
    }

    public long getUploadStatus() {
        return uploadStatus;
    }
}
