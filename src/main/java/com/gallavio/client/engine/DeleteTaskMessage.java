/*
 * Bus message that reports the result of a delete-task operation.
 */
package com.gallavio.client.engine;

import com.gallavio.util.bus.BusMessage;

import java.util.Vector;

public class DeleteTaskMessage extends BusMessage {

    public static final int MESSAGE_SUCCESS = 1;
    public static final int MESSAGE_FAILURE = 2;

    private Vector<Long> ids;
    private int messageCode;
    private int errorCode;

    /**
     * The ids and error code are set after construction. Until then, ids is null and the error
     * code is 0.
     */
    public DeleteTaskMessage(int messageCode) {
        this.messageCode = messageCode;
    }

    public void setIds(Vector<Long> ids) {
        this.ids = ids;
    }

    public Vector<Long> getIds() {
        return ids;
    }

    public int getMessageCode() {
        return messageCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

}
