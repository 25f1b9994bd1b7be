/*
 * JobService that the platform runs when the contacts content URI changes. It schedules a single
 * sync that checks local changes, then re-registers the one-shot content-URI job. It returns false
 * because that work finishes synchronously.
 */
package com.gallavio.contacts.job;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.os.Build;

import androidx.annotation.RequiresApi;

import com.gallavio.util.Log;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class ContentUriTrigger extends JobService {

    public static final String LOG_TAG = "ContentUriTrigger";

    @Override
    public boolean onStartJob(JobParameters params) {
        Log.info(LOG_TAG, () -> "Received trigger. Scheduling contacts sync");
        ContactsSyncScheduler syncScheduler = ContactsSyncScheduler.with(getApplicationContext());
        syncScheduler.scheduleSingle(true);
        syncScheduler.scheduleContentUri();
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return true;
    }
}
