/*
 * Turns the string tag of a job request into a new Job instance for the job library, which calls
 * create whenever it needs to run a job with that tag. Periodic and single refresh tags share one
 * job class, as do the periodic and single lock-screen tags, so the created job cannot tell from
 * its class which schedule fired it. Any tag not listed gets null.
 */
package com.gallavio.android.jobs;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobCreator;
import com.gallavio.android.LockScreenJob;
import com.gallavio.android.jobs.media.ContentValidationJob;
import com.gallavio.android.jobs.media.autoimport.AutoImportJob;
import com.gallavio.android.jobs.media.refresh.RefreshJob;
import com.gallavio.android.jobs.media.transfer.TransferNetworkWakeUp;
import com.gallavio.android.jobs.media.transfer.download.DownloadRetryJob;
import com.gallavio.android.jobs.media.transfer.upload.UploadRetryJob;
import com.gallavio.android.jobs.snapshot.SnapshotsBackupJob;

public class JobCreatorImpl implements JobCreator {

    @Override
    @Nullable
    public Job create(@NonNull String tag) {
        // Only two tags come from their job classes' constants, so changing a literal here without
        // changing where that job is scheduled leaves those requests unmatched.
        switch (tag) {
            case "PeriodicRefreshJob":
            case "SingleRefreshJob":
                return new RefreshJob();
            case AutoImportJob.JOB_TAG:
                return new AutoImportJob();
            case "SnapshotsBackupJob":
                return new SnapshotsBackupJob();
            case "TransferNetworkWakeUp":
                return new TransferNetworkWakeUp();
            case "UploadRetryJob":
                return new UploadRetryJob();
            case "DownloadRetryJob":
                return new DownloadRetryJob();
            case ContentValidationJob.JOB_TAG:
                return new ContentValidationJob();
            case "PeriodicLockScreenJob":
            case "SingleLockScreenJob":
                return new LockScreenJob();
            default:
                return null;
        }
    }
}
