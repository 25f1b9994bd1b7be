/*
 * Job run by the job library for the periodic, single and reset tags. Each run hops onto one
 * shared worker thread and blocks until it finishes. It asks ContactsSyncEngine whether a sync is
 * needed, then starts and binds ContactsSyncService, marks the monitor Running, runs the sync and
 * maps its result to RESCHEDULE or SUCCESS. The finally block waits briefly for the service to
 * connect, then stops it and marks the monitor Idle.
 */
package com.gallavio.contacts.job;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import androidx.annotation.NonNull;

import com.evernote.android.job.Job;
import com.gallavio.functional.Optional;
import com.gallavio.util.Log;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class ContactsSyncJob extends Job {
    public static final String JOB_TAG_PERIODIC = "PeriodicContactsSyncJob";
    public static final String JOB_TAG_SINGLE = "SingleContactsSyncJob";
    public static final String JOB_TAG_RESET = "ResetContactsSyncJob";

    private static final String LOG_TAG = ContactsSyncJob.class.getSimpleName();
    /**
     * One shared thread for all job instances means syncs from different tags queue up and never
     * run at the same time.
     */
    private static final ExecutorService singleThread = Executors.newFixedThreadPool(1);

    @NonNull
    @Override
    protected Result onRunJob(@NonNull Params params) {
        Log.info(LOG_TAG, () -> String.format("Received request to start job with tag '%s'", params.getTag()));
        try {
            // blockingGet holds the job's own thread until the sync finishes and rethrows any
            // exception it raised.
            return Single.fromCallable(() -> sync(params))
                    .subscribeOn(Schedulers.from(singleThread))
                    .blockingGet();
        } finally {
            Log.info(LOG_TAG, () -> String.format("Job with tag '%s' completed", params.getTag()));
        }
    }

    private Result sync(@NonNull Params params) {
        Log.info(LOG_TAG, () -> String.format("Contacts sync request for tag '%s' started", params.getTag()));
        ContactsSyncEngine contactsSyncEngine = new ContactsSyncEngine(getContext());

        // When no sync is needed the job reports SUCCESS and never starts the service.
        if (!contactsSyncEngine.isSyncRequired(checkLocalChanges(params))) {
            Log.info(LOG_TAG, () -> "Sync is not required");
            return Result.SUCCESS;
        }
        // BehaviorSubject keeps the last value, so the finally block still sees a connection
        // signalled before it subscribed.
        final BehaviorSubject<Boolean> binderSubject = BehaviorSubject.create();
        try {
            ContactsSyncService.start(getContext());
            ContactsSyncService.bind(getContext(), new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    ((ContactsSyncService.ContactsSyncBinder) service).getService().startForeground();
                    binderSubject.onNext(true);
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {

                }
            });
            ContactsSyncMonitor.getInstance().updateStatus(ContactsSyncStatus.Running);
            return contactsSyncEngine.sync(resetDirection(params)) ?
                    Result.RESCHEDULE :
                    Result.SUCCESS;
        } finally {
            // Waits up to 5 seconds for the service connection; a timeout yields false instead of
            // an error, so the service is stopped either way.
            binderSubject
                    .timeout(5, TimeUnit.SECONDS)
                    .onErrorReturnItem(false)
                    .blockingFirst();
            Log.info(LOG_TAG, () -> String.format("Contacts sync request for tag '%s' completed", params.getTag()));
            ContactsSyncService.stop(getContext());
            ContactsSyncMonitor.getInstance().updateStatus(ContactsSyncStatus.Idle);
        }
    }

    private boolean checkLocalChanges(@NonNull Params params) {
        // Defaults to false, so local changes are not checked unless the extra is set.
        return params.getExtras().getBoolean(ContactsSyncEngine.CHECK_LOCAL_CHANGES_EXTRA, false);
    }

    private Optional<Integer> resetDirection(@NonNull Params params) {
        // containsKey separates a missing extra from a stored 0, because getInt returns 0 in both
        // cases.
        if (params.getExtras().containsKey(ContactsSyncEngine.RESET_DIRECTION_EXTRA)) {
            return Optional.of(params.getExtras().getInt(ContactsSyncEngine.RESET_DIRECTION_EXTRA, 0));
        }
        return Optional.empty();
    }
}
