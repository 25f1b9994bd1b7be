/*
 * Periodic job that backs up phone snapshots. After making sure the app is set up and the user has
 * passed the credentials check, it looks for an ACTIVE PHONEBACKUP feature. Only then does it run
 * the app list, call log and SMS backup controllers whose auto backup is enabled, blocking until
 * all of them finish.
 */
package com.gallavio.android.jobs.snapshot;

import androidx.annotation.NonNull;

import com.evernote.android.job.Job;
import com.gallavio.android.AppInitializer;
import com.gallavio.android.controller.snapshotbackup.ApplistSnapshotBackupController;
import com.gallavio.android.controller.snapshotbackup.CallLogSnapshotBackupController;
import com.gallavio.android.controller.snapshotbackup.SmsSnapshotBackupController;
import com.gallavio.android.controller.snapshotbackup.SnapshotBackupController;
import com.gallavio.client.controller.Controller;
import com.gallavio.dal.userfeature.UserFeature;
import com.gallavio.dal.userfeature.UserFeatureRepository;
import com.gallavio.sapi.models.features.Feature;
import com.gallavio.util.Log;

import io.reactivex.Maybe;
import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

public class SnapshotsBackupJob extends Job {

    public static final String JOB_TAG = "SnapshotsBackupJob";

    public static final String LOG_TAG = SnapshotsBackupJob.class.getSimpleName();

    @Override
    @NonNull
    protected Result onRunJob(@NonNull Params params) {
        Log.info(LOG_TAG, () -> String.format("Received request to start job with tag '%s'", params.getTag()));
        try {
            // The app must be set up before Controller.getInstance is used, since the job can
            // start in a fresh process.
            AppInitializer.i(getContext());
            Controller controller = Controller.getInstance();

            // While the credentials check is pending, the job reports success without running a
            // backup.
            if (controller.getConfiguration().isCredentialsCheckPending()) {
                Log.info(LOG_TAG, () -> "User not logged in, do not execute this job");
                return Result.SUCCESS;
            }

            // If no ACTIVE feature is emitted, the Maybe is empty, no controllers are produced,
            // and nothing is backed up.
            isPremiumFeatureEnabled()
                    .flatMapObservable(feature -> getObservables())
                    .filter(SnapshotBackupController::isAutoBackupEnabled)
                    .flatMapCompletable(controller1 -> controller1.performBackup().onErrorComplete())
                    .blockingAwait();

            return Result.SUCCESS;

        } finally {
            Log.info(LOG_TAG, () -> String.format("Job with tag '%s' completed", params.getTag()));
        }
    }

    public Maybe<Feature> isPremiumFeatureEnabled() {
        // lastElement waits for the feature stream to complete and keeps the last ACTIVE status it
        // saw, or stays empty.
        return UserFeatureRepository.getNewInstance().getFeatureObservable(UserFeature.PHONEBACKUP)
                .filter(feature -> feature.getStatus() == Feature.Status.ACTIVE)
                .lastElement();
    }

    public Observable<SnapshotBackupController> getObservables() {
        // New controllers are built on every run, each with the job's context.
        List<SnapshotBackupController> controllers = new ArrayList<>();

        controllers.add(new ApplistSnapshotBackupController(getContext()));
        controllers.add(new CallLogSnapshotBackupController(getContext()));
        controllers.add(new SmsSnapshotBackupController(getContext()));

        return Observable.fromIterable(controllers);
    }
}
