/*
 * Schedules a job that does no work of its own beyond bringing up the app once the wanted network
 * is available. A Wi-Fi status asks for an unmetered network, and any other status asks for any
 * connected one. On run, the job initializes the app if needed and waits ten seconds before
 * reporting success.
 */
package com.gallavio.android.jobs.media.transfer;

import androidx.annotation.NonNull;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobRequest;
import com.gallavio.android.AppInitializer;
import com.gallavio.client.network.NetworkStatus;
import com.gallavio.client.transfer.TransferNetworkWakeUpI;
import com.gallavio.util.Log;

public class TransferNetworkWakeUp extends Job {

    public static final String LOG_TAG = TransferNetworkWakeUp.class.getSimpleName();
    public static final String JOB_TAG = "TransferNetworkWakeUp";

    public static TransferNetworkWakeUpI get() {
        return status -> {
            if (NetworkStatus.CONNECTED_WIFI.equals(status)){
                schedule(JobRequest.NetworkType.UNMETERED);
            } else {
                schedule(JobRequest.NetworkType.CONNECTED);
            }
        };
    }
    
    public static void schedule(JobRequest.NetworkType networkType) {
        // Update-current replaces a pending wake-up request with the same tag, so only the latest
        // network type stays scheduled. The job may run from 1 ms up to 20 s later, once the
        // network requirement holds.
        JobRequest request = new JobRequest.Builder(JOB_TAG)
                .setUpdateCurrent(true)
                .setExecutionWindow(1, 20 * 1000)
                .setRequiredNetworkType(networkType)
                .setRequirementsEnforced(true)
                .build();
        request.schedule();
    }

    @Override
    protected @NonNull Result onRunJob(@NonNull Params params) {
        if (!AppInitializer.isInitialized()) {
            AppInitializer.i();
            Log.info(LOG_TAG, () -> "App was not initialized");
            // Give the just initialized app some time before completing the job
            try {
                // An interruption cuts the wait short and is ignored, and the job still returns
                // SUCCESS.
                Thread.sleep(10000);
            } catch (InterruptedException ignored) {
            }
        }
        Log.info(LOG_TAG, () -> "Waked up");
        return Result.SUCCESS;
    }
}
