/*
 * Schedules contacts sync work through the android-job JobManager and, for contact changes, the
 * platform JobScheduler. trySchedule first checks three conditions read from the ContactsSync
 * singleton. If all pass, it requests a periodic job and a content-change trigger, and optionally
 * a one-off sync. Each JobManager method first looks for pending requests under its tag and
 * returns early if any exist, so repeated calls never stack jobs. On API 24 and above, contact
 * changes are picked up by a JobScheduler job that runs ContentUriTrigger. Below that, a
 * ContactsContentUriObserver stream schedules a single sync that checks local changes.
 */
package com.gallavio.contacts.job;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;

import androidx.annotation.RequiresApi;

import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobRequest;
import com.evernote.android.job.util.support.PersistableBundleCompat;
import com.gallavio.contacts.ContactsSync;
import com.gallavio.util.Log;
import com.gallavio.util.RXUtils;
import com.gallavio.util.bus.BusService;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.Set;
import java.util.concurrent.TimeUnit;

public class ContactsSyncScheduler implements ContactsSyncSchedulerI {

    private final String LOG_TAG = ContactsSyncScheduler.class.getSimpleName();

    private final Context mContext;

    private ContactsSyncScheduler(Context context) {
        this.mContext = context;
    }

    /**
     * Each call builds a new instance holding only the context, so instances share no state and
     * can be created freely.
     */
    public static ContactsSyncScheduler with(Context context) {
        return new ContactsSyncScheduler(context);
    }

    /**
     * The checks run in a fixed order: enabled, permission, login. The first one that fails logs
     * and returns false with nothing scheduled. Otherwise the periodic and content-URI triggers
     * are always requested, and the single sync only when triggerSingleSync is true.
     */
    @Override
    public boolean trySchedule(boolean triggerSingleSync) {
        if (!contactsEnabled()) {
            Log.debug(LOG_TAG, () -> "Can't schedule contacts sync, contacts plugin is not enabled");
            return false;
        }
        if (!contactsPermissionGranted()) {
            Log.debug(LOG_TAG, () -> "Can't schedule contacts sync, contacts permission is not granted");
            return false;
        }
        if (!isLoggedIn()) {
            Log.debug(LOG_TAG, () -> "Can't schedule contacts sync, user is not logged in");
            return false;
        }

        schedulePeriodic();
        scheduleContentUri();
        if (triggerSingleSync) {
            scheduleSingle();
        }
        return true;
    }

    @Override
    public void disable() {
        cancelAll();
    }

    public void schedulePeriodic() {
        Log.info(LOG_TAG, () -> "Scheduling periodic contacts sync");
        Set<JobRequest> requests = JobManager.instance().getAllJobRequestsForTag("PeriodicContactsSyncJob");
        int validRequests = requests.size();
        // Any pending request under this tag causes an early return before the builder runs. A
        // changed auto-sync period therefore only applies after the pending request is cancelled,
        // for example by cancelAll.
        if (validRequests > 0) {
            Log.info(LOG_TAG, () -> "There is already a periodic sync request enqueued");
            return;
        }

        // Example: a period of 60 minutes gives 3,600,000 ms and a flex of 360,000 ms (10%), but
        // not below the library minimum. The int cast caps the period at about 35,791 minutes.
        int periodMillis = (int) TimeUnit.MINUTES.toMillis(ContactsSync.getInstance().customization().getAutoSyncPeriod());
        int flexMillis = (int) Math.max(JobRequest.MIN_FLEX, Math.round(0.1 * periodMillis));

        // Requirements are enforced, so a period elapsing while offline does not run the job until
        // a connection is available.
        new JobRequest.Builder("PeriodicContactsSyncJob")
                .setUpdateCurrent(true)
                .setPeriodic(periodMillis, flexMillis)
                .setRequiredNetworkType(JobRequest.NetworkType.CONNECTED)
                .setRequirementsEnforced(true)
                .build()
                .schedule();
    }

    public void scheduleContentUri() {
        Log.info(LOG_TAG, () -> "Scheduling content uri contacts sync trigger");

        // JobInfo content-URI triggers need API 24 (N). Older versions fall back to an observer
        // stream, built on the computation scheduler.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            Observable<Uri> observable = Observable.just(ContactsContract.Contacts.CONTENT_URI)
                    .observeOn(Schedulers.computation());

            // Every change emitted by the observer schedules a single sync with checkLocalChanges
            // set to true. Errors anywhere in the chain go to RXUtils.LOG_ERROR.
            observable.map(uri -> contentObserver(uri))
                    .flatMap(observer -> contentObserverChanges(observer))
                    .subscribe((uri) -> scheduleSingle(true), RXUtils.LOG_ERROR);
        } else {
            // Without a scheduler this subscription runs synchronously on the calling thread. It
            // only routes exceptions from scheduleContentUriTrigger to RXUtils.LOG_ERROR.
            Observable.just(ContactsContract.Contacts.CONTENT_URI)
                    .subscribe((uri) -> scheduleContentUriTrigger(uri), RXUtils.LOG_ERROR);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    private void scheduleContentUriTrigger(Uri uri) {
        JobScheduler jobScheduler = mContext.getSystemService(JobScheduler.class);

        // The job id is the URI's hashCode. Scheduling again for the same URI therefore replaces
        // the earlier JobInfo with that id instead of adding a second one.
        JobInfo.Builder builder =
                new JobInfo.Builder(uri.hashCode(),
                        new ComponentName(mContext, ContentUriTrigger.class));
        // FLAG_NOTIFY_FOR_DESCENDANTS makes a change under any individual contact URI beneath
        // CONTENT_URI fire the trigger as well.
        builder.addTriggerContentUri(
                new JobInfo.TriggerContentUri(uri, JobInfo.TriggerContentUri.FLAG_NOTIFY_FOR_DESCENDANTS));

        // the time from when a change to the URI is observed to when the work will be scheduled
        builder.setTriggerContentUpdateDelay(5000);
        // the maximum time an observed content URI change will delay the work
        builder.setTriggerContentMaxDelay(30 * 1000);
        builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);

        // A content-URI job fires once per batch of changes. ContentUriTrigger calls
        // scheduleContentUri again after each run so watching continues.
        jobScheduler.schedule(builder.build());
    }

    public void scheduleSingle() {
        scheduleSingle(false);
    }

    /**
     * checkLocalChanges is carried to the job as CHECK_LOCAL_CHANGES_EXTRA. Combined with the tag
     * check, a call made while a single sync is pending is dropped, along with its flag value. The
     * window lets the job start between 1 ms and 20 s after it becomes eligible.
     */
    public void scheduleSingle(boolean checkLocalChanges) {
        Log.info(LOG_TAG, () -> "Scheduling single contacts sync");
        Set<JobRequest> requests = JobManager.instance().getAllJobRequestsForTag("SingleContactsSyncJob");
        int validRequests = requests.size();
        if (validRequests > 0) {
            Log.info(LOG_TAG, () -> "There is already a single contacts sync request enqueued");
            return;
        }

        PersistableBundleCompat extras = new PersistableBundleCompat();
        extras.putBoolean("CHECK_LOCAL_CHANGES_EXTRA", checkLocalChanges);
        new JobRequest.Builder("SingleContactsSyncJob")
                .setUpdateCurrent(false)
                .setExtras(extras)
                .setExecutionWindow(1L, 20000L)
                .setRequiredNetworkType(JobRequest.NetworkType.CONNECTED)
                .setRequirementsEnforced(true)
                .build()
                .schedule();
    }

    /**
     * Follows the same pattern as scheduleSingle, with direction stored unchecked as
     * RESET_DIRECTION_EXTRA. While a reset is pending, further requests are dropped even if their
     * direction differs.
     */
    @Override
    public void scheduleReset(int direction) {
        Log.info(LOG_TAG, () -> "Scheduling reset contacts sync");
        Set<JobRequest> requests = JobManager.instance().getAllJobRequestsForTag("ResetContactsSyncJob");
        int validRequests = requests.size();
        if (validRequests > 0) {
            Log.info(LOG_TAG, () -> "There is already a reset contacts sync request enqueued");
            return;
        }

        PersistableBundleCompat extras = new PersistableBundleCompat();
        extras.putInt("RESET_DIRECTION_EXTRA", direction);
        new JobRequest.Builder("ResetContactsSyncJob")
                .setUpdateCurrent(false)
                .setExtras(extras)
                .setExecutionWindow(1L, 20000L)
                .setRequiredNetworkType(JobRequest.NetworkType.CONNECTED)
                .setRequirementsEnforced(true)
                .build()
                .schedule();
    }

    /**
     * Only the three JobManager tags are cancelled here, and the JobScheduler content-URI job is
     * left as it is. CancelSyncMessage is posted on BusService for its listeners.
     */
    public void cancelAll() {
        Log.info(LOG_TAG, () -> "Cancelling all contacts sync pending jobs");
        JobManager.instance().cancelAllForTag("PeriodicContactsSyncJob");
        JobManager.instance().cancelAllForTag("SingleContactsSyncJob");
        JobManager.instance().cancelAllForTag("ResetContactsSyncJob");
        BusService.sendMessage(new CancelSyncMessage());
    }

    /**
     * Like the two checks below, this reads the ContactsSync singleton on every call with no
     * caching, so the result reflects the current configuration.
     */
    private boolean contactsEnabled() {
        return ContactsSync.getInstance().configuration().isEnabled();
    }

    private boolean contactsPermissionGranted() {
        return ContactsSync.getInstance().permission().isGranted(mContext);
    }

    private boolean isLoggedIn() {
        return ContactsSync.getInstance().configuration().isLoggedIn();
    }

    private ContactsContentUriObserver contentObserver(Uri uri) {
        return new ContactsContentUriObserver(mContext, uri);
    }

    private Observable<Uri> contentObserverChanges(ContactsContentUriObserver observer) {
        return observer.getChanges();
    }
}
