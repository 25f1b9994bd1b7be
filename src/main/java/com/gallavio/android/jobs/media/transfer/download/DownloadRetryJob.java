/*
 * Schedules and runs a delayed retry of pending downloads through the evernote job library.
 * getRetrier hands out schedule as a TransferRetrierI, so the transfer engine can ask for a retry
 * after a delay. When the job runs, onRunJob replays the entries in PendingDownloadRepository.
 */
package com.gallavio.android.jobs.media.transfer.download;

import androidx.annotation.NonNull;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobRequest;
import com.gallavio.client.transfer.PendingTransferRetrier;
import com.gallavio.client.transfer.TransferRetrierI;
import com.gallavio.client.transfer.download.PendingDownloadRepository;

import java.util.concurrent.TimeUnit;

public class DownloadRetryJob extends Job {

    public static final String JOB_TAG = "DownloadRetryJob";

    public static TransferRetrierI getRetrier() {
        return DownloadRetryJob::schedule;
    }

    public static void schedule(int delay, TimeUnit unit) {
        // Example: schedule(30, SECONDS) gives 30000 ms and a 10% margin of 3000 ms, so the job
        // may run anywhere from 30000 to 33000 ms. setUpdateCurrent(true) replaces an earlier
        // request with the same tag, so repeated calls leave one pending retry.
        int delayMillis = (int) unit.toMillis(delay);
        int errorMargin = (int) (delayMillis * .1d);
        new JobRequest.Builder(JOB_TAG)
                .setUpdateCurrent(true)
                .setExecutionWindow(delayMillis, delayMillis+errorMargin)
                .build()
                .schedule();
    }

    @Override
    @NonNull
    protected Result onRunJob(@NonNull Params params) {
        PendingTransferRetrier.with(PendingDownloadRepository.getInstance(getContext())).retry();
        return Result.SUCCESS;
    }
}
