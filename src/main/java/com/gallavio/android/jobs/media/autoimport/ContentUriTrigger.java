/*
 * Receives the platform job that AutoImportScheduler registers for each observed URI and fires
 * when that content changes. onStartJob reads the URI from the extras and enqueues an immediate
 * AutoImportJob for it. It then registers the trigger jobs again, because a content-URI trigger
 * job fires only once. All work is handed off before it returns.
 */
package com.gallavio.android.jobs.media.autoimport;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.net.Uri;
import android.os.Build;

import androidx.annotation.RequiresApi;

import com.gallavio.util.Log;

/**
 * A {@link JobService} to schedule the {@link AutoImportJob} when a change on
 * {@link Uri} happens
 */
@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class ContentUriTrigger extends JobService {

    public static final String LOG_TAG = "ContentUriTrigger";

    public static final String JOB_EXTRA_URI = AutoImportJob.JOB_EXTRA_URI;

    @Override
    public boolean onStartJob(JobParameters params) {
        Log.info(LOG_TAG, () -> "Received trigger. Scheduling auto import");
        AutoImportScheduler scheduler = AutoImportScheduler.from(getApplicationContext());
        scheduler.scheduleNow(getUri(params));
        scheduler.scheduleContentUriTrigger();
        // Returning false tells the system the job has already finished.
        return false;
    }

    private Uri getUri(JobParameters params) {
        // An empty string is parsed when the extra is missing.
        return Uri.parse(params.getExtras().getString(JOB_EXTRA_URI, ""));
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // Returning true asks the system to run the job again if it is stopped early.
        return true;
    }
}
