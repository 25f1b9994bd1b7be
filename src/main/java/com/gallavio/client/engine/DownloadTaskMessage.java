/*
 * Bus message for an item download task. It adds a full name to the item task message, and that
 * name stays null until setFullName is called.
 */
package com.gallavio.client.engine;

/**
 * Sent on the bus as an item download is scheduled, started, restarted and completed.
 */
public class DownloadTaskMessage extends ItemTaskMessage {

    private String fullName;

    public DownloadTaskMessage(int messageCode, ItemTask task) {
        super(messageCode, task);
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }
}
