/*
 * Runs content validation for one refreshable plugin as a background job. scheduleDelayed queues a
 * request that carries the plugin index, runs 10 to 15 seconds later and needs a network
 * connection. onRunJob reads the index back and picks one of two validation implementations,
 * depending on whether the current server configuration advertises the validation-status API. It
 * then runs that validation on the class-wide single thread while the job thread blocks for the
 * result.
 */
package com.gallavio.android.jobs.media;

import androidx.annotation.NonNull;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobRequest;
import com.evernote.android.job.util.support.PersistableBundleCompat;
import com.gallavio.android.AppInitializer;
import com.gallavio.client.controller.ContentValidation;
import com.gallavio.client.controller.ContentValidationWithGetMediaApi;
import com.gallavio.client.controller.Controller;
import com.gallavio.client.controller.FeaturesHelper;
import com.gallavio.client.controller.ServerCaps;
import com.gallavio.client.refreshable.RefreshablePlugin;
import com.gallavio.client.refreshable.RefreshablePluginManager;
import com.gallavio.ui.CompositionRoot;
import com.gallavio.util.Log;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ContentValidationJob extends Job {

    public static final String JOB_TAG = "ContentValidationJob";

    private static final String REFRESHABLE_PLUGIN_EXTRA = "REFRESHABLE_PLUGIN_EXTRA";

    private static final String LOG_TAG = JOB_TAG;

    /**
     * A single thread executor, so that validations never run concurrently.
     */
    private static final ExecutorService singleThread = Executors.newFixedThreadPool(1);

    /**
     * Schedules content validation delayed (for 10-15 seconds).
     */
    public static void scheduleDelayed(int pluginIndex) {
        // The tag is only used in the log message.
        String tag = RefreshablePluginManager.getTag(pluginIndex);

        Log.info(LOG_TAG, () -> "Scheduling delayed content validation for " + tag);

        PersistableBundleCompat extras = new PersistableBundleCompat();
        extras.putInt(REFRESHABLE_PLUGIN_EXTRA, pluginIndex);

        // A pending validation for the same plugin is replaced rather than added to, so repeated
        // calls within the window give one run per plugin.
        for (JobRequest pending : JobManager.instance().getAllJobRequestsForTag(JOB_TAG)) {
            PersistableBundleCompat pendingExtras = pending.getExtras();
            // The key is checked first because getInt falls back to 0, which would otherwise match
            // plugin index 0 on requests without the extra.
            if (pendingExtras.containsKey(REFRESHABLE_PLUGIN_EXTRA)
                    && pendingExtras.getInt(REFRESHABLE_PLUGIN_EXTRA, 0) == pluginIndex) {
                JobManager.instance().cancel(pending.getJobId());
            }
        }
        // The loop above already removed any earlier request for this plugin, so the new request
        // is simply added. Requests for other plugins stay pending alongside it. Because the
        // network requirement is enforced, the job does not run until a connection is available.
        new JobRequest.Builder(JOB_TAG)
                .setExtras(extras)
                .setUpdateCurrent(false)
                .setExecutionWindow(10_000, 15_000)
                .setRequiredNetworkType(JobRequest.NetworkType.CONNECTED)
                .setRequirementsEnforced(true)
                .build()
                .schedule();
    }

    @NonNull
    @Override
    protected Result onRunJob(@NonNull Params params) {
        // The Callable is built here on the job thread, and only its call runs on singleThread. A
        // true result maps to RESCHEDULE and false to SUCCESS. An exception thrown by the
        // validation is rethrown by blockingGet out of onRunJob.
        return Single.fromCallable(performContentValidation(params))
                .subscribeOn(Schedulers.from(singleThread))
                .blockingGet() ? Result.RESCHEDULE : Result.SUCCESS;
    }

    private Callable<Boolean> performContentValidation(Params params) {
        // The server capabilities are read from the configuration at each run, so the
        // implementation can change between runs of the same request.
        if (getFeaturesHelper().isSupported(ServerCaps.Feature.GET_VALIDATION_STATUS_API)) {
            return new ContentValidation(refreshablePlugin(params),
                    CompositionRoot.getMediaClient(),
                    controller().getPendingUploadRepository(),
                    controller().getRefreshablePluginManager());
        } else {
            return new ContentValidationWithGetMediaApi(refreshablePlugin(params), controller());
        }
    }

    private Controller controller() {
        return AppInitializer.i(getContext()).getController();
    }

    private RefreshablePlugin refreshablePlugin(Params params) {
        // Yields null when the request carries no plugin index, and that null is passed on to
        // whichever validation is built.
        if (params.getExtras() != null && params.getExtras().containsKey(REFRESHABLE_PLUGIN_EXTRA)) {
            int pluginIndex = params.getExtras().getInt(REFRESHABLE_PLUGIN_EXTRA, 0);
            RefreshablePluginManager refreshablePluginManager = controller().getRefreshablePluginManager();
            return refreshablePluginManager.getRefreshablePlugin(pluginIndex);
        }
        return null;
    }

    private FeaturesHelper getFeaturesHelper() {
        return new FeaturesHelper(ServerCaps.from(controller().getConfiguration()));
    }
}
