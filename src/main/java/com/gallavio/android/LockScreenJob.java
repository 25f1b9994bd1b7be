/*
 * Background job that picks a random favorite picture and sets it as the lock screen background.
 * schedule() queues one run within the next ten seconds and a repeating run every 24 hours, both
 * only when a network is connected. cancelAll() removes pending requests under both tags.
 */
package com.gallavio.android;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobRequest;
import com.gallavio.domain.lockscreen.LockScreenUpdater;
import com.gallavio.ui.CompositionRoot;
import com.gallavio.util.Log;

import java.util.concurrent.TimeUnit;

/**
 * Job that sets a random favorite picture as the lock screen background.
 */
public class LockScreenJob extends Job {

	private static final String LOG_TAG = LockScreenJob.class.getSimpleName();

	/**
	 * cancelAll finds requests by these tags; requests scheduled under an earlier tag value would
	 * no longer be cancelled.
	 */
	public static final String JOB_TAG_PERIODIC = "PeriodicLockScreenJob";
	public static final String JOB_TAG_SINGLE = "SingleLockScreenJob";

	@NonNull
	@Override
	protected Result onRunJob(@NonNull Params params) {
		Log.debug(LOG_TAG, () -> "Running job");
		// Built fresh on every run from the composition root, with the application context used
		// for image loading.
		final LockScreenUpdater lockScreenUpdater = new LockScreenUpdater(
				getContext(),
				CompositionRoot.getPictureClient(),
				CompositionRoot.getImageLoader(getContext().getApplicationContext()));

		final Bitmap pic = lockScreenUpdater.getRandomFavoritePicture();

		// A null picture makes the job ask for a later retry instead of reporting success.
		if (pic == null) {
			Log.debug(LOG_TAG, () -> "Random favorite picture is null, rescheduling job");
			return Result.RESCHEDULE;
		}

		lockScreenUpdater.setLockScreenBackground(pic);
		Log.debug(LOG_TAG, () -> "Change!!");
		return Result.SUCCESS;
	}

	public static void schedule() {
		// The one-off request runs between 1 ms and 10 s from now and does not replace pending
		// requests with its tag; the periodic request below does replace them.
		Log.debug(LOG_TAG, () -> "Scheduling jobs");
		// Schedule an initial lockScreen update
		new JobRequest.Builder(JOB_TAG_SINGLE)
				.setUpdateCurrent(false)
				.setExecutionWindow(1L, 10_000)
				.setRequiredNetworkType(JobRequest.NetworkType.CONNECTED)
				.setRequirementsEnforced(true)
				.build()
				.schedule();

		// Schedule periodic job
		int periodicityInMillis = (int) TimeUnit.HOURS.toMillis(24); //periodicity of 24 hours
		int flexMillis = (int) TimeUnit.MINUTES.toMillis(30); // flex of 30 minutes

		// 86,400,000 ms for 24 hours fits in an int; the 30-minute flex lets the scheduler run
		// each period's job within that window instead of at an exact time.
		new JobRequest.Builder(JOB_TAG_PERIODIC)
				.setUpdateCurrent(true)
				.setPeriodic(periodicityInMillis, flexMillis)
				.setRequiredNetworkType(JobRequest.NetworkType.CONNECTED)
				.setRequirementsEnforced(true)
				.build()
				.schedule();
	}

	public static void cancelAll() {
		Log.info(LOG_TAG, () -> "Cancelling all pending jobs");
		// Both tags are cancelled, so the one-off and the periodic requests are removed.
		JobManager.instance().cancelAllForTag(JOB_TAG_PERIODIC);
		JobManager.instance().cancelAllForTag(JOB_TAG_SINGLE);
	}
}
