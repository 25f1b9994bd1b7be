package com.gallavio.concurrent;

/**
 * A unit of work run by a {@link TaskExecutor}, which reports its life cycle through the
 * callbacks below.
 */
public interface Task extends Runnable {

    /** A name of the task, for logs. */
    String getId();

    /** Called when the task is queued. */
    void onTaskScheduled();

    /** Called right before the first run. */
    void onTaskStarted();

    /** Called right before a run that follows a reschedule. */
    void onTaskRestarted();

    /** Called when the task is queued again after a run. */
    void onTaskRescheduled();

    /** Called when the task ends and is not rescheduled. */
    void onTaskCompleted();

    /**
     * Asked after each run.
     *
     * @param currentRetryCount the number of runs so far
     * @param e the error thrown by the run, or null
     * @return the time (in milliseconds since the epoch) for the next run, or -1 for none
     */
    long getNextSuggestedRescheduleTime(int currentRetryCount, Throwable e);
}
