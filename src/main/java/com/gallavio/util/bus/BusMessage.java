package com.gallavio.util.bus;

/**
 * BusMessage is the atomic element that can be sent and received through the
 * {@link Bus}.
 *
 * Different kind of messages should subclass this base message and have it's
 * own data in it.
 */
public class BusMessage {

    /**
     * Set by Bus when the message is queued.
     */
    private long receivedTimestamp;

    /**
     * Overwritten for every handler it is dispatched to, so it holds the time of the last
     * dispatch.
     */
    private long dispatchedTimeStamp;

    @Override
    public String toString() {
        // Only the simple class name, so messages of one type look the same in trace logs.
        return this.getClass().getSimpleName();
    }

    public void setDispatchedTimeStamp(long dispatchedTimeStamp) {
        this.dispatchedTimeStamp = dispatchedTimeStamp;
    }

    public void setReceivedTimestamp(long receivedTimestamp) {
        this.receivedTimestamp = receivedTimestamp;
    }

    public long getReceivedTimestamp() {
        return receivedTimestamp;
    }

    public long getDispatchedTimeStamp() {
        return dispatchedTimeStamp;
    }

    /**
     * Types of change a message can report.
     */
    public enum Action {

        INSERTED,
        UPDATED,
        DELETED,
        RESET;

    }
}
