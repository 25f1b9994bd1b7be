/*
 * Schedules and runs a delayed retry of pending uploads through the evernote job library.
 * getRetrier exposes schedule as a TransferRetrierI for the upload engine, and onRunJob replays
 * the entries in PendingUploadRepository when the window opens.
 */
package com.gallavio.android.jobs.media.transfer.upload;

import androidx.annotation.NonNull;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobRequest;
import com.gallavio.client.transfer.PendingTransferRetrier;
import com.gallavio.client.transfer.TransferRetrierI;
import com.gallavio.client.transfer.upload.PendingUploadRepository;

import java.util.concurrent.TimeUnit;

public class UploadRetryJob extends Job {

    public static final String JOB_TAG = "UploadRetryJob";

    public static TransferRetrierI getRetrier() {
        return UploadRetryJob::schedule;
    }

    public static void schedule(int delay, TimeUnit unit) {
        // Example: schedule(2, MINUTES) gives 120000 ms and a 12000 ms margin, so the window runs
        // from 120000 to 132000 ms. setUpdateCurrent(true) replaces an earlier request with this
        // tag.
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
        PendingTransferRetrier.with(PendingUploadRepository.getInstance(getContext())).retry();
        return Result.SUCCESS;
    }
}
