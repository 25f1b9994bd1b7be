// Stand-in for firebase-jobdispatcher's GooglePlayDriver (com.firebase:firebase-jobdispatcher, not served):
// it hands jobs on to android-job (com.evernote.android.job) instead of Google Play services.
package com.firebase.jobdispatcher;

import android.content.Context;
import android.util.Log;

import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobRequest;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

/**
 * Schedules each job as an android-job request under the job's tag. When the request fires, a new
 * instance of the job's service (made through its no-argument constructor) runs onStartJob. The job
 * requests live in android-job's own store, so they outlast the process; the service classes are
 * only known to the process that scheduled them.
 */
public class GooglePlayDriver implements Driver {
    private static final String TAG_LOG = "GooglePlayDriver";
    private static final Map<String, Job> SCHEDULED = new ConcurrentHashMap<>();
    private static final com.evernote.android.job.JobCreator CREATOR = tag -> {
        Job job = SCHEDULED.get(tag);
        return job == null ? null : new ServiceRunner(job);
    };
    private static boolean creatorAdded;

    private final Context context;

    public GooglePlayDriver(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    @Override
    public int schedule(Job job) {
        JobManager manager = JobManager.create(context);
        synchronized (GooglePlayDriver.class) {
            if (!creatorAdded) {
                manager.addJobCreator(CREATOR);
                creatorAdded = true;
            }
        }
        SCHEDULED.put(job.tag, job);
        if (!job.replaceCurrent && !manager.getAllJobRequestsForTag(job.tag).isEmpty()) {
            // The job already pending under this tag is kept.
            return 0;
        }
        long startMs = TimeUnit.SECONDS.toMillis(job.trigger.windowStart);
        long endMs = TimeUnit.SECONDS.toMillis(job.trigger.windowEnd);
        JobRequest.Builder builder = new JobRequest.Builder(job.tag)
                .setUpdateCurrent(job.replaceCurrent)
                .setBackoffCriteria(TimeUnit.SECONDS.toMillis(job.retryStrategy.initialBackoffSeconds),
                        job.retryStrategy.exponential ? JobRequest.BackoffPolicy.EXPONENTIAL : JobRequest.BackoffPolicy.LINEAR);
        if (job.recurring) {
            builder.setPeriodic(endMs, endMs - startMs);
        } else if (endMs == 0) {
            builder.startNow();
        } else {
            builder.setExecutionWindow(Math.max(1, startMs), endMs);
        }
        if (job.constraints.contains(Constraint.ON_ANY_NETWORK)) {
            builder.setRequiredNetworkType(JobRequest.NetworkType.CONNECTED).setRequirementsEnforced(true);
        }
        builder.build().schedule();
        return 0;
    }

    /**
     * Runs a job's service when its android-job request fires.
     */
    private static final class ServiceRunner extends com.evernote.android.job.Job {
        private final Job job;

        ServiceRunner(Job job) {
            this.job = job;
        }

        @Override
        protected Result onRunJob(Params params) {
            JobService service;
            try {
                service = job.service.getDeclaredConstructor().newInstance();
            } catch (Exception e) {
                Log.e(TAG_LOG, "Cannot create the service of job " + job.tag, e);
                return Result.FAILURE;
            }
            // The return value of onStartJob is ignored and SUCCESS is reported at once, so no
            // retry follows. The library's JobService keeps the job until jobFinished is called
            // and can reschedule it.
            service.onStartJob(job);
            return Result.SUCCESS;
        }
    }
}
