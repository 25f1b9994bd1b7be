/*
 * Turns refresh requests into job library requests for RefreshJob, one-off under one tag and
 * periodic under another. Both paths first return without scheduling when the JobManager already
 * knows a request with the same tag. They then pack the plugin ids as an int array and the forced
 * flag into extras that RefreshJob reads back. The periodic interval comes from the controller's
 * customization, and a one-off request either starts at once or waits for a connected network.
 */
package com.gallavio.android.jobs.media.refresh;

import android.content.Context;

import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobRequest;
import com.evernote.android.job.util.support.PersistableBundleCompat;
import com.gallavio.android.AppInitializer;
import com.gallavio.client.controller.Controller;
import com.gallavio.client.controller.RefreshSchedulerI;
import com.gallavio.client.customization.Customization;
import com.gallavio.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class RefreshScheduler implements RefreshSchedulerI {

    private static final String LOG_TAG = RefreshScheduler.class.getSimpleName();

    private final Context context;

    public static RefreshScheduler from(Context context) {
        return new RefreshScheduler(context);
    }

    private RefreshScheduler(Context context) {
        // Keeps the application context, so the scheduler does not hold on to a shorter-lived
        // context that was passed in.
        this.context = context.getApplicationContext();
    }

    @Override
    public void schedule(boolean immediate, boolean forced, Integer refreshablePluginId) {
        // Wraps the single id in a one-element list and takes the list path below.
        schedule(immediate, forced, toArrayList(refreshablePluginId));
    }

    @Override
    public void schedule(boolean immediate, boolean forced, List<Integer> refreshablePluginIds) {
        Log.info(LOG_TAG, () -> "Scheduling single refresh");

        // Any request already known for the single tag makes this call a no-op, so this call's ids
        // and forced flag are dropped rather than merged into the queued request.
        Set<JobRequest> pendingJobs = JobManager.instance().getAllJobRequestsForTag(RefreshJob.JOB_TAG_SINGLE);
        if (pendingJobs.size() > 0) {
            Log.info(LOG_TAG, () -> "There is already a single refresh request enqueued");
            return;
        }

        PersistableBundleCompat extras = new PersistableBundleCompat();
        extras.putIntArray(RefreshJob.JOB_EXTRA_REFRESHABLE_PLUGINS, toArray(refreshablePluginIds));
        extras.putBoolean(RefreshJob.JOB_EXTRA_FORCED, forced);

        JobRequest.Builder requestBuilder = new JobRequest.Builder(RefreshJob.JOB_TAG_SINGLE)
                .setExtras(extras)
                .setUpdateCurrent(false);

        if (immediate) {
            //Schedule and execute job immediately
            requestBuilder.startNow();
        } else {
            //Run within a window of up to 20 seconds
            requestBuilder.setExecutionWindow(1, 20 * 1000);

            //Require having only network
            requestBuilder.setRequiredNetworkType(JobRequest.NetworkType.CONNECTED);
            // With requirements enforced, the library checks the connected-network requirement
            // before it runs the job.
            requestBuilder.setRequirementsEnforced(true);
        }

        JobRequest request = requestBuilder.build();
        request.schedule();
    }

    @Override
    public void schedulePeriodic(ArrayList<Integer> refreshablePluginIds) {
        Log.info(LOG_TAG, () -> "Scheduling periodic refresh");

        Set<JobRequest> pendingJobs = JobManager.instance().getAllJobRequestsForTag(RefreshJob.JOB_TAG_PERIODIC);
        if (pendingJobs.size() > 0) {
            Log.info(LOG_TAG, () -> "There is already a periodic refresh request enqueued");
            return;
        }

        PersistableBundleCompat extras = new PersistableBundleCompat();
        extras.putIntArray(RefreshJob.JOB_EXTRA_REFRESHABLE_PLUGINS, toArray(refreshablePluginIds));
        // Periodic refreshes are never forced.
        extras.putBoolean(RefreshJob.JOB_EXTRA_FORCED, false);

        Customization c = AppInitializer.i(context).getController().getCustomization();

        // getAutoSyncPeriod is taken as minutes, so 60 gives 3,600,000 ms.
        int periodInMilliseconds = (int) TimeUnit.MINUTES.toMillis(c.getAutoSyncPeriod());
        // Flex is 10% of the period but not below the library minimum, for example 360,000 ms for
        // a 3,600,000 ms period.
        int flexInMilliseconds = (int) Math.max(JobRequest.MIN_FLEX, Math.round(0.1 * periodInMilliseconds));
        // Update-current lets this request replace a periodic one with the same tag.
        JobRequest.Builder requestBuilder = new JobRequest.Builder(RefreshJob.JOB_TAG_PERIODIC)
                .setExtras(extras)
                .setUpdateCurrent(true)
                .setPeriodic(periodInMilliseconds, flexInMilliseconds);

        //Require having only network
        requestBuilder.setRequiredNetworkType(JobRequest.NetworkType.CONNECTED);
        requestBuilder.setRequirementsEnforced(true);

        JobRequest request = requestBuilder.build();
        request.schedule();
    }

    /**
     * Unboxes each id in list order, so a null element throws NullPointerException; an empty list
     * gives an empty array.
     */
    private static int[] toArray(List<Integer> refreshablePluginIds) {
        int[] ids = new int[refreshablePluginIds.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = refreshablePluginIds.get(i);
        }
        return ids;
    }

    private static ArrayList<Integer> toArrayList(Integer refreshablePluginId) {
        ArrayList<Integer> list = new ArrayList<>(1);
        list.add(refreshablePluginId);
        return list;
    }

    private Controller controller() {
        return AppInitializer.i(context).getController();
    }
}
