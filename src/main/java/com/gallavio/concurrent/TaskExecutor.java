/*
 * A task moves from pending to running when dispatch finds a free slot. After its run it either
 * ends, or waits in delayed until the timer puts it back into pending. The three lists, maxThreads
 * and the per-type counts in taskType are guarded by the executor's monitor. Task runs happen
 * outside the monitor on pool threads, and onTaskScheduled runs on the caller's thread. dispatch
 * is called after every change that can free or fill a slot: a new schedule, the end of a run and
 * a timer firing.
 */
package com.gallavio.concurrent;

import com.gallavio.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * Runs tasks on background threads, the higher priority first, within the thread limits of
 * {@link TaskType} (overall and per type; types unknown to TaskType have no limit). After each
 * run a task may ask to run again at a later time (see
 * {@link Task#getNextSuggestedRescheduleTime}).
 */
public class TaskExecutor {

    private static final String TAG_LOG = "TaskExecutor";

    /**
     * Tracks how many tasks of each limited type are running. dispatch asks it before starting
     * such a task, and execute gives the slot back after the run.
     */
    private final TaskType taskType = new TaskType();
    /** Waiting tasks, by decreasing priority (in order of arrival for equal priorities). */
    private final List<Entry> pending = new ArrayList<Entry>();
    /**
     * Entries handed to the pool whose run has not finished.
     */
    private final List<Entry> running = new ArrayList<Entry>();
    /**
     * Entries waiting for their reschedule time; a timer job moves each one back into pending.
     */
    private final List<Entry> delayed = new ArrayList<Entry>();
    /** The most tasks running at once, whatever their type. */
    private int maxThreads = Integer.MAX_VALUE;

    /**
     * Starts threads as needed; the real cap is maxThreads, which dispatch applies.
     */
    private final ExecutorService pool = Executors.newCachedThreadPool(daemonThreads());
    /**
     * One thread is enough, since its jobs only move an entry back into pending and call dispatch.
     */
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(daemonThreads());

    /**
     * Bookkeeping for one scheduling of a task. The same Entry is reused across reschedules, so
     * its priority, type and runs carry over.
     */
    private static class Entry {
        final Task task;
        final int priority;
        final int type;
        /**
         * Runs started so far; 0 means the next run is the first, so onTaskStarted is called
         * instead of onTaskRestarted.
         */
        int runs = 0;

        Entry(Task task, int priority, int type) {
            this.task = task;
            this.priority = priority;
            this.type = type;
        }
    }

    public TaskExecutor() {
    }

    /**
     * Takes effect at the next dispatch; lowering the limit does not stop tasks that are already
     * running.
     */
    public synchronized void setMaxThreads(int maxThreads) {
        this.maxThreads = maxThreads;
    }

    /**
     * onTaskScheduled runs on the caller's thread before the task is queued. Nothing checks for
     * duplicates, so scheduling the same task twice creates two independent entries.
     */
    public void scheduleTaskWithPriority(Task task, int priority, int type) {
        Entry entry = new Entry(task, priority, type);
        task.onTaskScheduled();
        synchronized (this) {
            enqueue(entry);
        }
        // Called outside the synchronized block, because dispatch takes the lock itself.
        dispatch();
    }

    /** The scheduled, delayed or running task equal to the given one, or null. */
    public synchronized Task findTask(Task task) {
        // Searches running, then pending, then delayed, and returns the stored instance, which may
        // be a different object equal to the argument.
        for (List<Entry> list : lists()) {
            for (Entry e : list) {
                if (e.task.equals(task)) {
                    return e.task;
                }
            }
        }
        return null;
    }

    /** Logs the running and waiting tasks. */
    public synchronized void logTasksStatus() {
        Log.info(TAG_LOG, "Running tasks: " + describe(running));
        Log.info(TAG_LOG, "Pending tasks: " + describe(pending));
        Log.info(TAG_LOG, "Delayed tasks: " + describe(delayed));
    }

    private List<List<Entry>> lists() {
        List<List<Entry>> lists = new ArrayList<List<Entry>>();
        lists.add(running);
        lists.add(pending);
        lists.add(delayed);
        return lists;
    }

    private static String describe(List<Entry> entries) {
        StringBuilder sb = new StringBuilder();
        for (Entry e : entries) {
            sb.append("\n  ").append(e.task).append(" (priority ").append(e.priority)
                    .append(", type ").append(e.type).append(", runs ").append(e.runs).append(')');
        }
        return entries.isEmpty() ? "none" : sb.toString();
    }

    /**
     * Callers must hold the lock. The new entry goes after every entry of equal or higher
     * priority: with pending priorities 5, 3, 3, a new 3 lands at index 3 and a new 4 at index 1.
     */
    private void enqueue(Entry entry) {
        int i = 0;
        while (i < pending.size() && pending.get(i).priority >= entry.priority) {
            i++;
        }
        pending.add(i, entry);
    }

    /**
     * Only types in this range are counted by taskType; any other type is limited by maxThreads
     * alone.
     */
    private static boolean isLimitedType(int type) {
        return type >= TaskType.TYPE_LOCAL_OPERATION && type <= TaskType.TYPE_SAVE_METADATA;
    }

    /** Starts the waiting tasks that the thread limits allow. */
    private synchronized void dispatch() {
        // The index does not advance after a removal, because the next entry shifts into slot i.
        // The loop ends when pending runs out or maxThreads tasks are running.
        for (int i = 0; i < pending.size() && running.size() < maxThreads; ) {
            Entry entry = pending.get(i);
            // A limited task with no free slot for its type stays pending, while lower-priority
            // tasks behind it may still start. Priority order therefore holds only among tasks
            // that can run.
            if (isLimitedType(entry.type) && !taskType.checkPermissionForNewThread(entry.type)) {
                i++;
                continue;
            }
            pending.remove(i);
            running.add(entry);
            // start only hands the entry to the pool, so holding the lock here never waits on the
            // task itself.
            start(entry);
        }
    }

    private void start(final Entry entry) {
        pool.execute(new Runnable() {
            @Override
            public void run() {
                execute(entry);
            }
        });
    }

    /**
     * Runs on a pool thread. An exception from onTaskStarted or onTaskRestarted is caught like one
     * from run and is passed on as the error.
     */
    private void execute(final Entry entry) {
        Throwable error = null;
        try {
            if (entry.runs == 0) {
                entry.task.onTaskStarted();
            } else {
                entry.task.onTaskRestarted();
            }
            // Counted before the run, so the first call of getNextSuggestedRescheduleTime receives
            // 1.
            entry.runs++;
            entry.task.run();
        } catch (Throwable t) {
            error = t;
            Log.error(TAG_LOG, "Task failed: " + entry.task, t);
        }

        // Stays -1 if the reschedule computation throws, so such a task completes instead of
        // running again.
        long next = -1;
        try {
            next = entry.task.getNextSuggestedRescheduleTime(entry.runs, error);
        } catch (Throwable t) {
            Log.error(TAG_LOG, "Cannot compute the reschedule time of " + entry.task, t);
        }

        // Removal from running, release of the type slot and the move to delayed all happen under
        // one lock, so findTask never misses an entry that is still tracked.
        synchronized (this) {
            running.remove(entry);
            if (isLimitedType(entry.type)) {
                taskType.removeTaskFromCount(entry.type);
            }
            // Any non-negative time reschedules the task; 0 or a time already past means run again
            // as soon as possible.
            if (next >= 0) {
                delayed.add(entry);
            }
        }
        if (next >= 0) {
            // Called before the timer is armed, so it always comes before the task's return to
            // pending.
            entry.task.onTaskRescheduled();
            // Turns the absolute time into a wait: a time 5000 ms after now gives 5000 ms, and a
            // time already past gives 0.
            long delay = Math.max(0, next - System.currentTimeMillis());
            timer.schedule(new Runnable() {
                @Override
                public void run() {
                    synchronized (TaskExecutor.this) {
                        delayed.remove(entry);
                        // Priority and runs are kept, so the next run is placed by its original
                        // priority and calls onTaskRestarted.
                        enqueue(entry);
                    }
                    dispatch();
                }
            }, delay, TimeUnit.MILLISECONDS);
        } else {
            try {
                entry.task.onTaskCompleted();
            } catch (Throwable t) {
                Log.error(TAG_LOG, "Error completing task " + entry.task, t);
            }
        }
        // This run freed a slot, so waiting tasks may start now.
        dispatch();
    }

    private static ThreadFactory daemonThreads() {
        return new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                // Every pool and timer thread gets this same name.
                Thread t = new Thread(r, "TaskExecutor");
                // Daemon threads do not keep the JVM from exiting while tasks are still queued.
                t.setDaemon(true);
                return t;
            }
        };
    }
}
