/*
 * Imports new media for a single content URI as a background job. The URI arrives as a string
 * extra written by AutoImportScheduler.scheduleNow. handler parses it and gets a Single from
 * AutoImportHandler, which runs on a single thread shared by every instance, so two imports never
 * overlap. The job thread blocks for the Boolean, and true asks the library to reschedule.
 */
package com.gallavio.android.jobs.media.autoimport;

import android.net.Uri;

import androidx.annotation.NonNull;

import com.evernote.android.job.Job;
import com.gallavio.android.jobs.media.autoimport.handler.AutoImportHandler;
import com.gallavio.util.Log;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AutoImportJob extends Job {

    public static final String JOB_TAG = "AutoImportJob";

    public static final String LOG_TAG = JOB_TAG;

    public static final String JOB_EXTRA_URI = "JOB_EXTRA_URI";

    private static final ExecutorService singleThread = Executors.newFixedThreadPool(1);

    @NonNull
    @Override
    protected Result onRunJob(@NonNull Params params) {
        Log.info(LOG_TAG, () -> String.format("Received request to start job with tag '%s'", params.getTag()));
        // The finally block logs completion even when handler throws or the import fails.
        try {
            return handler(params).subscribeOn(Schedulers.from(singleThread))
                    .blockingGet() ? Result.RESCHEDULE : Result.SUCCESS;
        } finally {
            Log.info(LOG_TAG, () -> String.format("Job with tag '%s' completed", params.getTag()));
        }
    }

    private Single<Boolean> handler(@NonNull Params params) {
        // A request without the extra fails the job with an exception rather than importing
        // nothing.
        if (!params.getExtras().containsKey(JOB_EXTRA_URI)) {
            throw new IllegalStateException("JOB_EXTRA_URI extra is missing");
        }
        String uriValue = params.getExtras().getString(JOB_EXTRA_URI, "");
        Uri uri = Uri.parse(uriValue);
        return new AutoImportHandler(getContext()).asSingle(uri);
    }
}
