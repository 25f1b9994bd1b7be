/*
 * Contract for retry timing and bandwidth gating. Both compute methods return -1 to mean the task
 * gets no further attempt. The two bandwidth methods take a value together with the current
 * network transfer policy and answer whether the task runs now and which strategy applies.
 */
package com.gallavio.client.engine;

import com.gallavio.client.controller.BandwidthSaverController;

/**
 * Decides when a failed task is run again, and whether a task may run under the current
 * network transfer policy.
 */
public interface RescheduleStrategyProvider {

    /** How a task waits before it runs again: for a time, or for the bandwidth saver to allow it. */
    enum Strategy {
        TIME_RESCHEDULE_STRATEGY,
        BANDWIDTH_RESCHEDULE_STRATEGY
    }

    /**
     * @return the absolute time of the next attempt after the given number of attempts, or -1
     * when the task must fail
     */
    long computeNextRescheduleTime(int numberOfAttempts);

    /** The delay before the next attempt, or -1 when the task must fail. */
    long computeNextRescheduleDelay(int numberOfAttempts);

    boolean isTaskGoingToExecute(long value, BandwidthSaverController.NetworkTransferPolicy networkTransferPolicy);

    Strategy getRescheduleStrategy(long value, BandwidthSaverController.NetworkTransferPolicy networkTransferPolicy);
}
