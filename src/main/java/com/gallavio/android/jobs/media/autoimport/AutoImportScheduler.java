/*
 * Arranges auto-import runs for three observed content URIs: pictures, videos and files.
 * scheduleContentUriTrigger chooses a mechanism by platform level. Below N it registers a
 * ContentUriObserver per URI and schedules an import after each debounced change. From N on it
 * registers one platform job per URI, which ContentUriTrigger runs when that content changes.
 * scheduleNow records a watch-folder timestamp for the URI and enqueues an immediate AutoImportJob
 * carrying it.
 */
package com.gallavio.android.jobs.media.autoimport;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.PersistableBundle;

import androidx.annotation.RequiresApi;

import com.evernote.android.job.JobRequest;
import com.evernote.android.job.util.support.PersistableBundleCompat;
import com.gallavio.android.AppInitializer;
import com.gallavio.android.jobs.common.ContentUriObserver;
import com.gallavio.android.jobs.media.autoimport.handler.FileImportHandler;
import com.gallavio.android.jobs.media.autoimport.handler.PictureImportHandler;
import com.gallavio.android.jobs.media.autoimport.handler.VideoImportHandler;
import com.gallavio.client.controller.AutoImportSchedulerI;
import com.gallavio.client.controller.Controller;
import com.gallavio.util.RXUtils;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class AutoImportScheduler implements AutoImportSchedulerI {

    /**
     * Filled once by the static block below, and iterated by every scheduling method, so adding a
     * URI here extends all of them.
     */
    private static final ArrayList<Uri> observedUris = new ArrayList<>();

    static {
        observedUris.add(PictureImportHandler.URI);
        observedUris.add(VideoImportHandler.URI);
        observedUris.add(FileImportHandler.URI);
    }

    public static AutoImportScheduler from(Context context) {
        return new AutoImportScheduler(context);
    }

    private final Context context;

    private AutoImportScheduler(Context context) {
        // Keeps the application context rather than the one given, so an instance can outlive the
        // caller's context.
        this.context = context.getApplicationContext();
    }

    @Override
    public void scheduleContentUriTrigger() {
        // For Android N (7.0 and higher) we use a JobService (ContentUriTrigger) to observe
        // the URIs changes. For pre-N devices we create a simple ContentObserver and instead
        // of using a JobService we directly dispatch an AutoImport job.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            // Building each observer registers it with the content resolver, and flatMap merges
            // the three debounced streams. For example, a burst of picture changes followed by 5
            // quiet seconds gives one scheduleNow call for the picture URI.
            Observable.fromIterable(observedUris)
                    .observeOn(Schedulers.computation())
                    .map(this::contentObserver)
                    .flatMap(this::contentObserverChanges)
                    .subscribe(this::scheduleNow, RXUtils.LOG_ERROR);
        } else {
            // Each URI gets its own platform job, so a change under one URI schedules an import
            // for that URI only.
            Observable.fromIterable(observedUris)
                    .subscribe(uri -> scheduleContentUriTrigger(uri), RXUtils.LOG_ERROR);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    private void scheduleContentUriTrigger(Uri uri) {
        JobScheduler jobScheduler = context.getSystemService(JobScheduler.class);
        // The job id is the URI's hash code, so scheduling again for the same URI replaces its
        // pending job instead of adding a second one.
        JobInfo.Builder jobInfo = new JobInfo.Builder(uri.hashCode(), new ComponentName(context, ContentUriTrigger.class));
        // Changes to any URI below the observed one also trigger the job.
        jobInfo.addTriggerContentUri(new JobInfo.TriggerContentUri(uri, JobInfo.TriggerContentUri.FLAG_NOTIFY_FOR_DESCENDANTS));
        // The job fires once changes have paused for 5 seconds, and at most 30 seconds after the
        // first change even if they keep coming.
        jobInfo.setTriggerContentUpdateDelay(5000);
        jobInfo.setTriggerContentMaxDelay(30000);
        PersistableBundle persistableBundle = new PersistableBundle();
        // Stored as a string because the bundle holds no Uri, and ContentUriTrigger parses it
        // back.
        persistableBundle.putString(ContentUriTrigger.JOB_EXTRA_URI, uri.toString());
        jobInfo.setExtras(persistableBundle);
        jobScheduler.schedule(jobInfo.build());
    }

    @Override
    public void scheduleNow(Uri uri) {
        // The timestamp is set before the request is scheduled, since an immediately started job
        // may run at once.
        initTimestampForUri(uri);
        PersistableBundleCompat extras = new PersistableBundleCompat();
        extras.putString(AutoImportJob.JOB_EXTRA_URI, uri.toString());
        // Each call adds a separate request even if one is already pending, and AutoImportJob's
        // single thread runs them one after another.
        new JobRequest.Builder(AutoImportJob.JOB_TAG)
                .setExtras(extras)
                .setUpdateCurrent(false)
                .startNow()
                .build()
                .schedule();
    }

    @Override
    public void scheduleNow() {
        Observable.fromIterable(observedUris).subscribe(this::scheduleNow, RXUtils.LOG_ERROR);
    }

    private ContentUriObserver contentObserver(Uri uri) {
        return new ContentUriObserver(context, uri);
    }

    private Observable<Uri> contentObserverChanges(ContentUriObserver contentUriObserver) {
        return contentUriObserver.getChanges();
    }

    private void initTimestampForUri(Uri uri) {
        controller().getWatchFolderController().initTimestampForUri(uri.toString());
    }

    private Controller controller() {
        return AppInitializer.i(context).getController();
    }
}
