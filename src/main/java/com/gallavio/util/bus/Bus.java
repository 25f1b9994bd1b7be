package com.gallavio.util.bus;

import com.gallavio.util.Log;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The Bus receives {@link BusMessage}s to be sent, and dispatches these
 * messages to all the relevant {@link BusMessageHandler}s, asynchronously.
 *
 * Threading: the client is responsible for sending the messages using a
 * specific thread if necessary. This keeps the Bus relatively simple in that it
 * currently assumes that asynchronous message processing is all that's needed.
 * The handler will specify whether it wants to receive the messages on a
 * separate thread.
 *
 */
public class Bus {

    private static Bus instance = null;

    private final static String TAG_LOG = "Bus";

    /**
     * Keyed by message class; dispatch matches with isInstance, so a handler registered for a
     * superclass also gets subclass messages.
     */
    private final Map<Class, Vector<WeakReference<BusMessageHandler>>> handlers = new ConcurrentHashMap<Class, Vector<WeakReference<BusMessageHandler>>>();

    private boolean verbose = false;

    /**
     * Kept as a field so logBusStatus and sendMessage can report the pending count of the single
     * dispatcher.
     */
    private final LinkedBlockingQueue messageQueue = new LinkedBlockingQueue();

    private final ThreadPoolExecutor threadPoolExecutor;

    /**
     * Worker count for handlers that ask for their own thread, e.g. 4 cores give 8 threads; the
     * unbounded queue holds any extra tasks.
     */
    private static final int DISPATCH_THREADS = Runtime.getRuntime().availableProcessors() * 2;

    private final ThreadPoolExecutor dispatchThreadPoolExecutor;

    private Bus() {
        // Only one thread to process the message queue.
        threadPoolExecutor = new ThreadPoolExecutor(1, 1, 0, TimeUnit.MILLISECONDS, messageQueue);

        dispatchThreadPoolExecutor = new ThreadPoolExecutor(DISPATCH_THREADS, DISPATCH_THREADS, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue());
    }

    public static synchronized Bus getInstance() {
        if (instance == null) {
            instance = new Bus();
        }

        return instance;
    }

    /**
     * Dispose the singleton.
     */
    public static synchronized void dispose() {
        if (instance != null) {
            // Only the dispatcher is shut down; the separate-thread pool keeps running, and
            // messages sent to the disposed instance are dropped by the isShutdown check.
            instance.threadPoolExecutor.shutdown();
            instance = null;
        }
    }

    /**
     * Set the verbose mode to the opposite of the current state. This debug mode
     * enables trace logging of handler registrations and message dispatching.
     *
     * @return the new mode
     */
    public boolean toggleVerboseMode() {
        // Not synchronized or volatile, so other threads may see the change late.
        verbose = !verbose;
        return verbose;
    }

    public void logBusStatus() {

        Log.info(TAG_LOG, "Message queue size: " + messageQueue.size());
        Log.info(TAG_LOG, "Thread pool core pool size: " + threadPoolExecutor.getCorePoolSize());
        Log.info(TAG_LOG, "Thread pool max pool size: " + threadPoolExecutor.getMaximumPoolSize());
        Log.info(TAG_LOG, "Thread pool active count: " + threadPoolExecutor.getActiveCount());
        Log.info(TAG_LOG, "Thread pool task count: " + threadPoolExecutor.getTaskCount());
        Log.info(TAG_LOG, "Thread pool completed task count: " + threadPoolExecutor.getCompletedTaskCount());

        Set<Class> classes = handlers.keySet();
        for (Class busClass : classes) { // Log handler
            Vector<WeakReference<BusMessageHandler>> messageHandlers = handlers.get(busClass);
            Log.info(TAG_LOG, "MessageHandlers for class: " + busClass.getSimpleName());
            for (WeakReference<BusMessageHandler> wr : messageHandlers) {
                BusMessageHandler h = wr != null ? wr.get() : null;
                Log.info(TAG_LOG, "\t " + h);
            }
        }
    }

    /**
     * Returns the live map, not a copy; changes made by callers affect dispatch.
     */
    public Map<Class, Vector<WeakReference<BusMessageHandler>>> getHandlersMap() {
        return handlers;
    }

    /**
     * Registers a message handler for a specific bus message type.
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
    public boolean registerMessageHandler(Class messageClass, BusMessageHandler handler) {

        if (verbose && Log.isLoggable(Log.TRACE)) {
            Log.trace(TAG_LOG, "registerMessageHandler " + handler + " for " + messageClass);
        }

        // Duplicates are found by identity, so the same instance is stored at most once per class.
        BusMessageHandler found = findMessageHandler(messageClass, handler);
        if (found != null) {
            return false; //already registered
        }

        // The check above and this add are separate lock sections, so two concurrent registrations
        // of one handler can both get through.
        synchronized (handlers) {
            Vector<WeakReference<BusMessageHandler>> handlerList = handlers.get(messageClass);

            if (handlerList == null) {
                handlerList = new Vector<WeakReference<BusMessageHandler>>();
                handlers.put(messageClass, handlerList);
            }
            //weak reference
            handlerList.add(new WeakReference<BusMessageHandler>(handler));
            return true;
        }
    }

    /**
     * Registers a {@link FullBusMessageHandler} for a specific bus message type.<br/>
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
    public boolean registerMessageHandler(Class messageClass, FullBusMessageHandler handler) {

        // onRegister runs only on a new registration and on the calling thread.
        boolean registered = registerMessageHandler(messageClass, (BusMessageHandler) handler);
        if (registered) {
            handler.onRegister();
        }
        return registered;
    }

    public boolean unregisterMessageHandler(Class busClass, BusMessageHandler handler) {

        if (verbose && Log.isLoggable(Log.TRACE)) {
            Log.trace(TAG_LOG, "unregister message handler for type " + busClass);
        }

        WeakReference<BusMessageHandler> callBackRef;

        synchronized (handlers) {
            Vector<WeakReference<BusMessageHandler>> handlersList = handlers.get(busClass);
            if (handlersList == null) {
                return false;
            }

            // findWRMessageHandler takes the same lock again, which is fine because Java monitors
            // are reentrant.
            callBackRef = findWRMessageHandler(busClass, handler);

            if (callBackRef != null) {
                handlersList.remove(callBackRef);
                return true;
            }
        }

        return false;
    }

    /**
     * Unregister a {@link FullBusMessageHandler} for a specific bus message type.<br/>
     * The message handler will be notified when he will be unregistered.
     *
     * This method must be invoked when the message handler is no more used.
     *
     * @param messageClass is the type of the message for which the handler
     * specified is being unregistered.
     * @param handler is a handler for the specific bus message type.
     *
     * @return true if the unregister is successful, false otherwise.
     */
    public boolean unregisterMessageHandler(Class messageClass, FullBusMessageHandler handler) {

        // onUnregister runs only if the handler was actually found and removed.
        boolean unregistered = unregisterMessageHandler(messageClass, (BusMessageHandler) handler);
        if (unregistered) {
            handler.onUnregister();
        }
        return unregistered;
    }

    public void sendMessage(BusMessage message) {

        if (verbose && Log.isLoggable(Log.TRACE)) {
            Log.trace(TAG_LOG, "Send message: " + message);
            Log.trace(TAG_LOG, "Messages queue size: " + messageQueue.size());
        }

        // Stamped before queueing, so the dispatch delay traced later includes time waiting in the
        // queue.
        message.setReceivedTimestamp(System.currentTimeMillis());

        // After dispose the message is silently dropped; a rejection during the race with shutdown
        // is logged, not thrown.
        if (!threadPoolExecutor.isShutdown()) {
            try {
                threadPoolExecutor.execute(() -> dispatchMessage(message));
            } catch (Throwable t) {
                Log.error(TAG_LOG, "Failed to execute task", t);
            }
        }
    }

    private void dispatchMessage(BusMessage message) {
        Set<Class> handlersClass = handlers.keySet();
        for (Class busClass : handlersClass) {
            if (busClass.isInstance(message)) {
                Vector<WeakReference<BusMessageHandler>> handlersList = handlers.get(busClass);
                if (handlersList != null) {
                    // Iterates over a clone so registrations made by handlers while receiving do
                    // not break this loop.
                    Vector<WeakReference<BusMessageHandler>> handlersListCopy = (Vector<WeakReference<BusMessageHandler>>) handlersList.clone();
                    dispatchMessageToHandlers(message, handlersListCopy);
                }
            }
        }
    }

    private void dispatchMessageToHandlers(BusMessage message, Vector<WeakReference<BusMessageHandler>> handlersList) {
        for (WeakReference<BusMessageHandler> handlerRef : handlersList) {

            // Handlers already garbage collected return null and are skipped; their entries stay
            // in the list.
            BusMessageHandler handler = handlerRef.get();
            message.setDispatchedTimeStamp(System.currentTimeMillis());

            if (handler != null) {
                if (verbose && Log.isLoggable(Log.TRACE)) {
                    Log.trace(TAG_LOG, "Dispatching message: " + message + " to handler: " + handler + " on separate thread: " + handler.runOnSeparateThread() + " after " + (message.getDispatchedTimeStamp() - message.getReceivedTimestamp()) + " msec");
                }

                if (handler.runOnSeparateThread()) {
                    dispatchOnSeparateThread(message, handler);
                } else {
                    dispatchOnBusThread(message, handler);
                }
            }
        }
    }

    private void dispatchOnSeparateThread(final BusMessage message, final BusMessageHandler handler) {

        // Errors are caught inside the task, so a failing handler does not affect the others.
        dispatchThreadPoolExecutor.submit(() -> {
            try {
                handler.receiveMessage(message);
            } catch (Throwable t) {
                Log.error(TAG_LOG, () -> "Error dispatching message " + message + " on separate thread", t);
            }
        });
    }

    private void dispatchOnBusThread(BusMessage message, BusMessageHandler handler) {
        try {
            // Errors are caught so one failing handler does not stop dispatch to the rest or kill
            // the bus thread.
            handler.receiveMessage(message);
        } catch (Throwable t) {
            Log.error(TAG_LOG, "Error dispatching message on Bus thread", t);
        }
    }

    private BusMessageHandler findMessageHandler(Class busClass, BusMessageHandler handler) {
        BusMessageHandler result = null;

        synchronized (handlers) {
            WeakReference<BusMessageHandler> wr = findWRMessageHandler(busClass, handler);
            if (wr != null) {
                result = wr.get();
            }
        }
        return result;
    }

    private WeakReference<BusMessageHandler> findWRMessageHandler(Class busClass, BusMessageHandler handler) {
        WeakReference<BusMessageHandler> handlerRef = null;

        synchronized (handlers) {
            Vector<WeakReference<BusMessageHandler>> handlersList = handlers.get(busClass);
            if (handlersList != null) {
                for (WeakReference<BusMessageHandler> wr : handlersList) {
                    // Identity comparison; a cleared reference never matches a non-null handler.
                    if (handler == wr.get()) {
                        return wr;
                    }
                }
            }
        }

        return handlerRef;
    }
}
