/*
 * Bus message describing a stage of an item task: scheduled, started, restarted or completed. The
 * code is fixed at construction. isFailed, isCancelled and getSyncSource query the task each time
 * they are called, so they report its state at the moment of the call, not when the message was
 * created. The item id and error code are set separately after construction.
 */
package com.gallavio.client.engine;

import com.gallavio.sync.SyncSource;
import com.gallavio.util.bus.BusMessage;

/**
 * Represents generic item task bus message
 *
 */
public abstract class ItemTaskMessage extends BusMessage {

    public static final int MESSAGE_SCHEDULED = 0;
    public static final int MESSAGE_STARTED = 1;
    public static final int MESSAGE_RESTARTED = 2;
    public static final int MESSAGE_COMPLETED = 3;

    protected Long itemId;

    /**
     * Starts at 0 until setErrorCode is called, not at ItemTask.ERROR_CODE_NONE (-1).
     */
    protected int errorCode;

    protected SyncSource syncSource;

    private int messageCode;

    private ItemTask itemTask;

    public ItemTaskMessage(int messageCode, ItemTask itemTask) {
        this.messageCode = messageCode;
        this.itemTask = itemTask;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setItemId(Long itemId) {
        this.itemId = itemId;
    }

    public void setItemSource(SyncSource syncSource) {
        // This value is stored, but getSyncSource reads the sync source from the task instead.
        this.syncSource = syncSource;
    }

    public Long getItemId() {
        return itemId;
    }

    public int getMessageCode() {
        return messageCode;
    }

    public boolean isScheduledMessage() {
        return getMessageCode() == MESSAGE_SCHEDULED;
    }

    public boolean isStartMessage() {
        return getMessageCode() == MESSAGE_STARTED;
    }

    public boolean isRestartMessage() {
        return getMessageCode() == MESSAGE_RESTARTED;
    }
    /**
     * The four checks match against MESSAGE_SCHEDULED through MESSAGE_COMPLETED (0 to 3). A code
     * outside that range makes all four return false.
     */
    public boolean isCompletedMessage() {
        return getMessageCode() == MESSAGE_COMPLETED;
    }

    public SyncSource getSyncSource() {
        return getItemTask().getSyncSource();
    }

    public boolean isFailed() {
        return getItemTask().isFailed();
    }

    public boolean isCancelled() {
        return getItemTask().isCancelled();
    }

    public ItemTask getItemTask() {
        return itemTask;
    }
}
