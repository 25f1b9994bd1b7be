package com.gallavio.util.bus;

/**
 * Static helpers that forward to the {@link Bus} singleton.
 *
 */
public class BusService {

    /**
     * Register a {@link BusMessageHandler} for a specific bus message type.
     *
     * This Bus will keep only weak references to message handlers, preventing
     * any potential memory leak.
     * Therefore clients of the Bus should also keep at least one strong
     * reference to the message handler they registered, in order to prevent
     * garbage collection.
     *
     * @param messageClass is the type of the message for which the handler
     * specified is being registered.
     * @param handler is a handler for the specific bus message type.
     *
     * @return true if the registration is successful, false if the message
     * handler for the message type was already added.
     */
    public static boolean registerMessageHandler(Class messageClass, BusMessageHandler handler) {
        // Each call goes through getInstance, so after Bus.dispose a new Bus with no handlers is
        // created.
        return Bus.getInstance().registerMessageHandler(messageClass, handler);
    }

    /**
     * Register a {@link FullBusMessageHandler} for a specific bus message
     * type.<br/>
     * The message handler will be notified when he will be registered.
     *
     * This Bus will keep only weak references to message handlers, preventing
     * any potential memory leak.
     * Therefore clients of the Bus should also keep at least one strong
     * reference to the message handler they registered, in order to prevent
     * garbage collection.
     *
     * @param messageClass is the type of the message for which the handler
     * specified is being registered.
     * @param handler is a handler for the specific bus message type.
     *
     * @return true if the registration is successful, false if the message
     * handler for the message type was already added.
     */
    public static boolean registerMessageHandler(Class messageClass, FullBusMessageHandler handler) {
        // onRegister is called only when this handler was not already registered for the class.
        return Bus.getInstance().registerMessageHandler(messageClass, handler);
    }

    /**
     * Unregister a {@link BusMessageHandler} for the specified bus message type.
     *
     * This method must be invoked when the message handler is no more used.
     *
     * @param busClass is the type of the message for which the handler
     * specified is being unregistered.
     * @param handler is a handler for the specific bus message type.
     *
     * @return true if the removal is successful, false otherwise.
     */
    public static boolean unregisterMessageHandler(Class busClass, BusMessageHandler handler) {
        // Returns false when no handler list exists for the class or the handler is not in it.
        return Bus.getInstance().unregisterMessageHandler(busClass, handler);
    }

    /**
     * Unregister a {@link FullBusMessageHandler} for a specific bus message type.<br/>
     * The message handler will be notified when he will be unregistered.
     *
     * This method must be invoked when the message handler is no more used.
     *
     * @param busClass is the type of the message for which the handler
     * specified is being unregistered.
     * @param handler is a handler for the specific bus message type.
     *
     * @return true if the unregister is successful, false otherwise.
     */
    public static boolean unregisterMessageHandler(Class busClass, FullBusMessageHandler handler) {
        // onUnregister is called only when the handler was actually removed.
        return Bus.getInstance().unregisterMessageHandler(busClass, handler);
    }

    /**
     * Sends the specified message to the Bus, in order to be processed and
     * dispatched to all relevant listeners, if any.
     *
     * @param message is the message to be sent.
     */
    public static void sendMessage(BusMessage message) {
        // Returns at once; handlers receive the message later on the bus thread or a worker
        // thread.
        Bus.getInstance().sendMessage(message);
    }

}
