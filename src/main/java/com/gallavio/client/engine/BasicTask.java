package com.gallavio.client.engine;

import com.gallavio.concurrent.Task;

/**
 * Base class Task implementation.
 * Many of the method of the Task interface have a default implementation
 * so developers can concentrate on overriding just the important ones.
 */
public abstract class BasicTask implements Task {
   
    /**
     * Feedback for when the task is scheduled.
     */
    public void onTaskScheduled() {
    }

    /**
     * Feedback for when the task is started.
     */
    public void onTaskStarted() {
    }

    /**
     * Feedback for when the task is restarted.
     */
    public void onTaskRestarted() {
    }

    /**
     * Feedback for when the task is rescheduled.
     */
    public void onTaskRescheduled() {
    }

    /**
     * Feedback for when the task is completed succesfully.
     */
    public void onTaskCompleted() {
    }

    /**
     * Returns the next delay in milliseconds to be waited before trying to
     * reschedule the next execution of this task. Returns -1 to avoid
     * any further rescheduling.  
     *
     * @param currentRetryCount the number of already submitted retries
     * @param e the cause of failure to be taken in account
     * @return a long which is the time in milliseconds that must be waited
     *         before trying to reschedule the execution of this task. Return -1
     *         if no reschedule has to be done.
     */
    public long getNextSuggestedRescheduleTime(int currentRetryCount, Throwable e) {
        // Default is no retry; subclasses override this to retry.
        return -1;
    }

    /**
     * Return the next strategy to be used to determine when to reattempt
     * the execution of the task.
     * The concrete task can use this feature to switch the criterium
     * to compute the wait time before rescheduling the next task.
     *
     * @return the strategy to be used.
     */
    public RescheduleStrategyProvider.Strategy getNextRescheduleStrategy() {
        // Default strategy waits a time delay before the next attempt.
        return RescheduleStrategyProvider.Strategy.TIME_RESCHEDULE_STRATEGY;
    }

    /**
     * A task may decide to not executed at a given time.
     * Returning false in this method is a general way to decide the
     * task is not good to execute now.
     * It is up to the concrete task to decide if to reschedule the task for
     * execution.
     *
     * @return true if the TaskManager must proceed with the task execution.
     */
    public boolean isTaskGoingToExecute() {
        // Default is to always run; subclasses override this to hold a task back.
        return true;
    }
}
