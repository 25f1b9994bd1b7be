/*
 * Computes retry delays for rescheduled tasks and picks a reschedule strategy. The delay doubles
 * from 22 seconds on each retry, and after four retries no further rescheduling is returned.
 * Strategy selection depends on isTaskGoingToExecute, which in this class returns true for every
 * deadline and policy.
 */
package com.gallavio.client.engine;

import com.gallavio.client.controller.BandwidthSaverController;
import com.gallavio.util.Log;

public class DefaultRescheduleStrategyProvider implements RescheduleStrategyProvider {

    private static final String TAG_LOG = "DefaultRescheduleStrategyProvider";

    /**
     * Returns an absolute time in milliseconds, or -1 when the count has run out of retries. For
     * example, a count of 1 gives now + 44000.
     */
    public long computeNextRescheduleTime(int rescheduleCount) {
        long delay = computeNextRescheduleDelay(rescheduleCount);
        if (delay == -1) {
            return -1;
        }
        return System.currentTimeMillis() + delay;
    }

    /**
     * Check if the task with the given deadline can start during a period with the
     * given policy.
     *
     */
    public boolean isTaskGoingToExecute(long deadline, BandwidthSaverController.NetworkTransferPolicy policy) {
        Log.debug(TAG_LOG, "always returning true");
        return true;
    }

    /**
     * TIME is chosen when the task can run under the policy, otherwise BANDWIDTH. Because
     * isTaskGoingToExecute here always returns true, this class always returns TIME.
     */
    public RescheduleStrategyProvider.Strategy getRescheduleStrategy(long deadline, BandwidthSaverController.NetworkTransferPolicy policy) {
        if (isTaskGoingToExecute(deadline, policy)) {
            Log.debug(TAG_LOG, "appropriate reschedule strategy is TIME");
            return RescheduleStrategyProvider.Strategy.TIME_RESCHEDULE_STRATEGY;
        } else {
            Log.debug(TAG_LOG, "appropriate reschedule strategy is BANDWIDTH");
            return RescheduleStrategyProvider.Strategy.BANDWIDTH_RESCHEDULE_STRATEGY;
        }
    }

    public long computeNextRescheduleDelay(int rescheduleCount) {
        // The counts 0 to 3 give 22s, 44s, 88s and 176s. A count of 4 or more returns -1, meaning
        // no further retry.
        if (rescheduleCount >= 4) {
            return -1;
        }

        long delay = 22*1000L;    // 22 secs for first retry
        long f = 1L << rescheduleCount;      // Basically the multiplication factor
        // The factor is capped at 32.
        long max_multiplication_factor = 32;

        if (f > max_multiplication_factor) {
            f = max_multiplication_factor;
        }

        return delay * f;
    }
}
