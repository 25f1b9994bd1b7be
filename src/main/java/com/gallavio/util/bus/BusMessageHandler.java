package com.gallavio.util.bus;

/**
 * Receives the bus messages of the types it is registered for.
 *
 * @see Bus
 */
public interface BusMessageHandler {

    /**
     * Called for each message of a registered type.
     */
    void receiveMessage(BusMessage message);

    /**
     * @return true if the message is delivered on a separate thread, false if on the bus thread
     */
    boolean runOnSeparateThread();
}
