/*
 * Enqueues the periodic SnapshotsBackupJob with the period taken from the app customization, only
 * when no request with that tag exists yet.
 */
package com.gallavio.android.jobs.snapshot;

import android.content.Context;

import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobRequest;
import com.gallavio.android.AppInitializer;
import com.gallavio.client.customization.Customization;
import com.gallavio.util.Log;

import java.util.Set;
import java.util.concurrent.TimeUnit;

public class SnapshotBackupScheduler {

    private static final String LOG_TAG = SnapshotBackupScheduler.class.getSimpleName();

    public static SnapshotBackupScheduler from(Context context) {
        return new SnapshotBackupScheduler(context);
    }

    private final Context context;

    private SnapshotBackupScheduler(Context context) {
        // Keeping the application context avoids holding an activity or service beyond its life.
        this.context = context.getApplicationContext();
    }

    public void schedulePeriodic() {
        Log.info(LOG_TAG, () -> "Scheduling periodic snapshot backup");

        Set<JobRequest> requests = JobManager.instance().getAllJobRequestsForTag(SnapshotsBackupJob.JOB_TAG);
        // An existing request is left as is, even if the configured period has changed since it
        // was enqueued.
        if (requests.size() > 0) {
            Log.info(LOG_TAG, () -> "There is already a snapshot backup request enqueued");
            return;
        }

        Customization customization = AppInitializer.i(context).getController().getCustomization();
        // The customization gives the period in hours; for example 24 hours becomes 86400000 ms.
        int periodMillis = (int) TimeUnit.HOURS.toMillis(customization.getSnapshotAutoBackupPeriod());

        new JobRequest.Builder(SnapshotsBackupJob.JOB_TAG)
                .setUpdateCurrent(true)
                .setPeriodic(periodMillis)
                .setRequiredNetworkType(JobRequest.NetworkType.CONNECTED)
                .setRequirementsEnforced(true)
                .build()
                .schedule();
    }
}
