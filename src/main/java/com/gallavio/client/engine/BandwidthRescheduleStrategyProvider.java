package com.gallavio.client.engine;

import com.gallavio.client.controller.BandwidthSaverController;
import com.gallavio.client.controller.Controller;
import com.gallavio.util.Log;

/**
 * This class provides an extension to the default policy determining if the
 * task is good to go or not, accounting for the policy setting and the BandwidthSaver.
 *
 */
public class BandwidthRescheduleStrategyProvider extends DefaultRescheduleStrategyProvider {

    /**
     * Reschedule strategy that also asks the bandwidth saver whether a transfer may run now.
     */
    private static final String TAG_LOG = BandwidthRescheduleStrategyProvider.class.getSimpleName();

    /**
     * Applies the policy defining if this task must be executed according:
     * a) to the size of the file
     * b) to the network transfer policy
     * c) to the BandwithSaverController status
     * @param fileSize the size of the file
     * @param networkTransferPolicy the network transfer policy of the task
     * @return true if the task is going to be executed
     */
    @Override
    public boolean isTaskGoingToExecute(long fileSize, BandwidthSaverController.NetworkTransferPolicy networkTransferPolicy) {

        // The controller is looked up on every call, so later changes to the bandwidth saver
        // settings are taken into account.
        BandwidthSaverController bandwidthSaverController = Controller.getInstance().getBandwidthSaverController();

        // Apply BandwidthSaver policy, either auto or manual
        boolean shouldExecute = bandwidthSaverController.isBandwidthCompliant(networkTransferPolicy, fileSize);

        if (Log.isLoggable(Log.TRACE)) {
            Log.trace(TAG_LOG, "task " + toString() + " has networkTransferPolicy " + networkTransferPolicy.toString()
                    + ": going to execute= " + shouldExecute);
        }

        return shouldExecute;
    }
}
