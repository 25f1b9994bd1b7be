/*
 * Runs a scheduled refresh job. It reads the forced flag and a list of refreshable plugin ids from
 * the job extras that the scheduler writes, resolves the ids to plugins through the app
 * controller, and asks the controller's refresh trigger to refresh them. The work runs on a
 * process-wide single thread while the job thread blocks for the result. The trigger's boolean
 * answer decides whether the job library reschedules the job or marks it done.
 */
package com.gallavio.android.jobs.media.refresh;

import androidx.annotation.NonNull;

import com.evernote.android.job.Job;
import com.gallavio.android.AppInitializer;
import com.gallavio.client.controller.Controller;
import com.gallavio.client.refreshable.RefreshablePlugin;
import com.gallavio.util.Log;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RefreshJob extends Job {
    public static final String LOG_TAG = RefreshJob.class.getSimpleName();
    /**
     * Static, so every RefreshJob instance in the process shares this one thread and refreshes run
     * one at a time.
     */
    private static final ExecutorService singleThread = Executors.newFixedThreadPool(1);

    public static final String JOB_TAG_PERIODIC = "PeriodicRefreshJob";
    public static final String JOB_TAG_SINGLE = "SingleRefreshJob";

    public static final String JOB_EXTRA_FORCED = "JOB_EXTRA_FORCED";
    public static final String JOB_EXTRA_REFRESHABLE_PLUGINS = "JOB_EXTRA_REFRESHABLE_PLUGINS";


    @Override
    protected @NonNull Result onRunJob(@NonNull Params params) {
        Log.info(LOG_TAG, () -> String.format("Received request to start job with tag '%s'", params.getTag()));
        try {
            // blockingGet makes the job thread wait for the refresh on singleThread; a true result
            // from the trigger maps to RESCHEDULE, false to SUCCESS.
            boolean reschedule = Single.fromCallable(() -> refresh(params))
                    .subscribeOn(Schedulers.from(singleThread))
                    .blockingGet();
            return reschedule ? Result.RESCHEDULE : Result.SUCCESS;
        } finally {
            Log.info(LOG_TAG, () -> String.format("Job with tag '%s' completed", params.getTag()));
        }
    }

    private boolean refresh(@NonNull Params params) {
        Log.info(LOG_TAG, () -> String.format("Refresh request for tag '%s' started", params.getTag()));
        try {
            return controller().getRefreshTrigger().refresh(getForced(params), refreshablePlugins(params));
        } finally {
            Log.info(LOG_TAG, () -> String.format("Refresh request for tag '%s' completed", params.getTag()));
        }
    }

    private boolean getForced(@NonNull Params params) {
        // A missing extra reads as false, meaning not forced.
        return params.getExtras().getBoolean(JOB_EXTRA_FORCED, false);
    }

    private List<RefreshablePlugin> refreshablePlugins(@NonNull Params params) {
        ArrayList<RefreshablePlugin> refreshablePlugins = new ArrayList<>();
        // Plugins keep the order of the ids array, and each id is looked up through the plugin
        // manager.
        for (int id: params.getExtras().getIntArray(JOB_EXTRA_REFRESHABLE_PLUGINS)) {
            refreshablePlugins.add(controller().getRefreshablePluginManager().getRefreshablePlugin(id));
        }
        return refreshablePlugins;
    }

    private Controller controller() {
        return AppInitializer.i(getContext()).getController();
    }
}
