/*
 * Extends TaskExecutor and keeps its own list of every task it was given. The list is pruned
 * lazily, on each schedule and each read, by dropping tasks the base executor no longer finds.
 * Access is synchronized on the list itself, and getTasks returns a copy, so callers can iterate
 * without holding that lock.
 */
package com.gallavio.client.engine;

import com.gallavio.concurrent.Task;
import com.gallavio.concurrent.TaskExecutor;
import com.gallavio.concurrent.TaskType;

import java.util.Vector;

/**
 * The executor of the tasks that talk to the server. It remembers the tasks given to it, so
 * callers can look at (or cancel) the ones still scheduled, running or waiting for a retry.
 */
public class NetworkTaskExecutor extends TaskExecutor {

    /** Tasks given to this executor; the finished ones are dropped when the list is read. */
    private final Vector<Task> tasks = new Vector<Task>();

    /**
     * @param maxThreads the most network tasks running at once
     */
    public NetworkTaskExecutor(int maxThreads) {
        setMaxThreads(maxThreads);
    }

    @Override
    public void scheduleTaskWithPriority(Task task, int priority, int type) {
        // The lock covers only the list bookkeeping; the base scheduling call runs after the lock
        // is released.
        synchronized (tasks) {
            dropFinishedTasks();
            tasks.add(task);
        }
        super.scheduleTaskWithPriority(task, priority, type);
    }

    /** Schedules a task as a generic network operation. */
    public void scheduleTask(Task task) {
        scheduleTaskWithPriority(task, TasksPriorities.GENERIC_NETWORK_PRIORITY, TaskType.TYPE_GENERIC_NETWORK_OPERATION);
    }

    /** Runs the given code as a generic network operation. */
    public void scheduleSimpleNetworkOperation(final Runnable operation) {
        scheduleTask(new BasicTask() {
            @Override
            public void run() {
                operation.run();
            }

            public String getId() {
                // The id includes the wrapped runnable's toString, so log lines tell these generic
                // operations apart.
                return "SimpleNetworkOperation " + operation;
            }

            @Override
            public String toString() {
                return getId();
            }
        });
    }

    /** The tasks that are scheduled, running or waiting for a retry. */
    public Vector<Task> getTasks() {
        synchronized (tasks) {
            dropFinishedTasks();
            return new Vector<Task>(tasks);
        }
    }

    private void dropFinishedTasks() {
        // The loop walks backwards, so removing index i does not shift the entries still to be
        // checked.
        for (int i = tasks.size() - 1; i >= 0; i--) {
            if (findTask(tasks.get(i)) == null) {
                tasks.remove(i);
            }
        }
    }
}
