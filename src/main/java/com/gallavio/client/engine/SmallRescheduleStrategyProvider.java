package com.gallavio.client.engine;

import com.gallavio.client.controller.BandwidthSaverController;

/**
 * The small reschedule strategy is a small and fast exponential back off strategy,
 * appropriate for task that are run in the small rescheduler.
 * The reschedule strategy implemented is the following:
 *  - Delay of 22 seconds
 *  - Delay of 44 seconds
 *  - Fail
 *
 */
public class SmallRescheduleStrategyProvider implements RescheduleStrategyProvider {

    private static final String TAG_LOG = "SmallRescheduleStrategyProvider";

    /**
     * Select the strategy for rescheduling the given task.
     * It is always the time based strategy.
     */
    public Strategy getRescheduleStrategy(long currentTime, BandwidthSaverController.NetworkTransferPolicy networkTransferPolicy) {
        // Current time and network policy are ignored.
        return Strategy.TIME_RESCHEDULE_STRATEGY;
    }

    /**
     * Attempt 0 gives 22000 ms, attempt 1 gives 44000 ms, and 2 or more gives -1, meaning fail.
     */
    public long computeNextRescheduleDelay(int numberOfAttempts) {

        // for small rescheduled task the number of re-schedule is limited to 2
        if (numberOfAttempts >= 2) {
            return -1;
        }

        long val = (long) Math.pow(2, numberOfAttempts);

        // bound the value to 16
        if (val > 16) {
            val = 16;
        }
        // return 22 seconds for the first attempt and 44 seconds
        // for the second attempt
        return (1000 * 22 * val);
    }

    /**
     * Compute the next time this action should be reschedule given the current
     * attempts
     *
     * @param numberOfAttempts
     * @return the next execution time, or -1 if the task must fail
     */
    public long computeNextRescheduleTime(int numberOfAttempts) {

        long nextRescheduleOffset = computeNextRescheduleDelay(numberOfAttempts);
        // -1 is passed through unchanged so callers receive the fail signal rather than a time in
        // the past.
        if (nextRescheduleOffset == -1) {
            return -1;
        } else {
            return System.currentTimeMillis() + nextRescheduleOffset;
        }
    }

    public boolean isTaskGoingToExecute(long executionTime, BandwidthSaverController.NetworkTransferPolicy networkTransferPolicy) {
        // Tasks run whatever the network transfer policy.
        return true;
    }
}
