/*
 * Serialized executor that can also empty its queue of waiting tasks under the instance lock.
 */
package com.gallavio.util;

import java.util.concurrent.Executor;

/**
 * A {@link SerializedExecutor} whose waiting tasks can be dropped.
 */
public class ClearableSerializedExecutor extends SerializedExecutor {

    public ClearableSerializedExecutor(Executor executor) {
        super(executor);
    }

    /** Drops the tasks not started yet; the running one goes on. */
    public synchronized void clearTasks() {
        tasks.clear();
    }
}
