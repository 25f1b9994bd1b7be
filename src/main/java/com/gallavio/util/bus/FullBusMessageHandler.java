package com.gallavio.util.bus;

/**
 * A {@link FullBusMessageHandler} is a message handler for a specific bus
 * message type that provides additional onRegister/onUnregister callbacks.
 *
 * @see Bus
 *
 */
public interface FullBusMessageHandler extends BusMessageHandler {

    /**
     * Callback called when the message handler is registered.
     */
    public void onRegister();

    /**
     * Callback called when the message handler is unregistered.
     */
    public void onUnregister();
}
