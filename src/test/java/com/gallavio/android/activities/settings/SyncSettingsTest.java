/*
 * Drives the sync settings tab of the settings screen against a local server, checking that what
 * the user changes lands in the configuration, the network rules or the job scheduler. Settings
 * are written when the screen pauses, so each test changes a control and then calls pause before
 * it reads the stored values. openTab signs in, builds the screen and finds the tab again before
 * each test. The lock-screen test runs the scheduled job on a worker thread through the job
 * library's own executor and captures the bitmap it hands to a shadowed WallpaperManager.
 */
package com.gallavio.android.activities.settings;

import static com.gallavio.android.CloudSession.find;
import static com.gallavio.android.CloudSession.sapi;
import static com.gallavio.android.CloudSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.TextView;


import org.robolectric.RuntimeEnvironment;

import be.basecompany.basecloud.R;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobProxy;
import com.evernote.android.job.JobRequest;
import com.evernote.android.job.util.JobCat;
import com.gallavio.android.CloudSession;
import com.gallavio.android.LockScreenJob;
import com.gallavio.android.activities.AndroidDebugToolScreen;
import com.gallavio.android.activities.AndroidSettingsScreen;
import com.gallavio.android.activities.AndroidWatchFolderSelectionScreen;
import com.gallavio.client.configuration.Configuration;
import com.gallavio.client.network.NetworkConstraint;
import com.gallavio.client.network.NetworkConstraintObserver;
import com.gallavio.org.json.me.JSONObject;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Set;
import java.util.concurrent.FutureTask;

/**
 * The settings screen's sync settings tab: the upload network the user picks reaches the
 * configuration and the transfer rules when the screen is left (roaming: ScreenHostsTest); its
 * lock-screen switch schedules LockScreenJob, which sets a favourite picture from the cloud as the
 * lock-screen background.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncSettingsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private Configuration configuration;
    private ActivityController<AndroidSettingsScreen> screen;
    private AndroidSyncSettingsTab tab;

    @BeforeClass
    public static void startServer() throws Exception {
        CloudSession.startServer();
    }

    @AfterClass
    public static void stopServer() {
        CloudSession.stopServer();
    }

    @Before
    public void openTab() throws Exception {
        // Each test signs in again and stores the credential check as not pending before the
        // screen is built.
        configuration = CloudSession.signIn(CloudSession.USER, CloudSession.PASSWORD);
        configuration.setCredentialsCheckPending(false);
        configuration.save();
        screen = Robolectric.buildActivity(AndroidSettingsScreen.class, new Intent(app, AndroidSettingsScreen.class)).setup();
        // The first AndroidSyncSettingsTab found under the window's decor view.
        tab = find(screen.get().getWindow().getDecorView(), AndroidSyncSettingsTab.class).get(0);
    }

    @Test
    public void wifiOnlyReachesTheTransferRules() {
        assertEquals(1, find(tab, Spinner.class).size());
        Spinner bandwidth = find(tab, Spinner.class).get(0);
        // Status 0 before any choice; the list position and the stored status differ.
        assertEquals(0, configuration.getBandwidthSaverStatus());

        bandwidth.setSelection(0); // "Wi-Fi only"
        screen.pause();

        // Worked through: list position 0 is stored as status 1, which the network observer
        // reports as WIFI_ONLY.
        assertEquals(1, configuration.getBandwidthSaverStatus());
        assertEquals(NetworkConstraint.WIFI_ONLY, NetworkConstraintObserver.getInstance().getStatus());
    }

    /**
     * The analytics switch shows and sticks when Settings is left and opened again; the log
     * switch sticks; the roaming text tells what its switch does, either way it is set, and names
     * the portal; the log-level title opens the debug tool after ten taps (not after nine); the
     * auto-upload row opens the watch-folder screen,
     * whose auto-upload switch the row then follows.
     */
    @Test
    public void sectionsSwitchesAndEntries() throws Exception {
        CompoundButton analytics = tab.findViewById(R.id.settingsadvanced_btnanalytics);
        assertTrue(analytics.isShown());
        // The value the switch should show after the click and after a full reopen.
        boolean sending = !analytics.isChecked();
        analytics.performClick();
        // Destroying and reopening the screen means the switch state now comes from stored
        // settings, not from the old view.
        screen.pause().stop().destroy();
        openTab();
        assertEquals(sending, ((CompoundButton) tab.findViewById(R.id.settingsadvanced_btnanalytics)).isChecked());

        String roamingSays = "When this is on, sync goes on while roaming, and mobile data abroad may cost more."
                + " You can also change this at 127.0.0.1:8088.";
        assertTrue(CloudSession.texts(tab).contains(roamingSays));
        tab.findViewById(R.id.settingsadvanced_btnroaming).performClick();
        // Same text after toggling roaming, so the text does not depend on the switch state.
        assertTrue(CloudSession.texts(tab).contains(roamingSays));

        CompoundButton log = tab.findViewById(R.id.settingsadvanced_tglloglevel);
        boolean detailed = !log.isChecked();
        log.performClick();
        screen.pause();
        // Detailed logging is stored as level 3 and the other setting as level 1.
        assertEquals(detailed ? 3 : 1, configuration.getLogLevel());

        View title = tab.findViewById(R.id.settingsadvanced_lbllogleveltitle);
        // Nine taps on the title must start nothing; the tenth opens the debug tool.
        for (int i = 0; i < 9; i++) {
            tap(title);
        }
        // nextStarted returns null when no activity was started.
        assertNull(CloudSession.nextStarted());
        tap(title);
        assertEquals(AndroidDebugToolScreen.class.getName(), CloudSession.nextStarted().getComponent().getClassName());

        // auto-upload is on (the customization's default) until the user turns it off there
        TextView autoUpload = tab.findViewById(R.id.settingsadvanced_uploadstatus_txt);
        // The tab reports auto-upload as on before it is changed.
        assertTrue(autoUpload.getText().toString().startsWith("On for "));
        tab.findViewById(R.id.settingsadvanced_upload_container).performClick();
        Activity watchFolders = CloudSession.follow();
        assertTrue(watchFolders instanceof AndroidWatchFolderSelectionScreen);
        watchFolders.findViewById(R.id.watchfolder_global_switch).performClick();
        watchFolders.finish();
        // Finishing the watch-folder screen and resuming Settings makes the tab read the new
        // auto-upload state again.
        screen.resume();
        assertFalse(configuration.isAutomaticImportItemsIntoDigitalLife());
        assertEquals("Automatic backup is off", autoUpload.getText().toString());
    }

    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        // Raw down and up events at (1, 1) with the same time go through the view's touch handling
        // rather than performClick.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    @Test
    @Config(shadows = LockScreenWallpaper.class)
    public void lockScreenSwitchSetsAFavouritePicture() throws Exception {
        byte[] jpeg = CloudSession.jpeg(0x2266aa);
        // The timestamp 1000 ms only gives the picture a fixed date; the upload reply carries its
        // id.
        JSONObject uploaded = new JSONObject(CloudSession.upload("picture", "beach.jpg", jpeg, 1000L));
        JSONObject favourite = new JSONObject().put("id", uploaded.getString("id")).put("favorite", true);
        // Marks the uploaded picture as favourite on the server, so the lock-screen job has a
        // picture to pick.
        sapi(configuration).query("upload/picture", "save-metadata", null, null,
                new JSONObject().put("data", favourite), "POST");

        CompoundButton lockScreen = tab.findViewById(R.id.settingsadvanced_lockScreenBackgroundbt);
        assertFalse(lockScreen.isChecked());
        lockScreen.performClick();
        screen.pause();
        // After pause, turning the switch on leaves exactly one periodic request scheduled.
        assertEquals(1, JobManager.instance().getAllJobRequestsForTag(LockScreenJob.JOB_TAG_PERIODIC).size());

        // Running the single-run request must succeed and pass a bitmap to the wallpaper service
        // for the lock screen.
        assertEquals(Job.Result.SUCCESS, runJob(LockScreenJob.JOB_TAG_SINGLE));
        assertNotNull(LockScreenWallpaper.lockScreen);

        // switched off again, the job is no longer scheduled
        screen.resume();
        lockScreen.performClick();
        screen.pause();
        assertTrue(JobManager.instance().getAllJobRequestsForTag(LockScreenJob.JOB_TAG_PERIODIC).isEmpty());
    }

    /**
     * The device's wallpaper service, as far as the lock screen goes (Robolectric's own shadow
     * needs a class of a later Android than the SDK the tests run on).
     */
    @Implements(WallpaperManager.class)
    public static class LockScreenWallpaper {
        /**
         * Static so the test can read it after the job ran on another thread; it stays null unless
         * a call targets the lock screen.
         */
        static Bitmap lockScreen;

        @Implementation
        protected int setBitmap(Bitmap bitmap, Rect visibleCrop, boolean allowBackup, int which) {
            // which is a bit mask; only calls that include FLAG_LOCK are recorded.
            if ((which & WallpaperManager.FLAG_LOCK) != 0) {
                lockScreen = bitmap;
            }
            // Any non-zero value stands for a set wallpaper.
            return 1;
        }
    }

    /** Runs the pending job with the tag as the platform job service would. */
    private Job.Result runJob(String tag) throws Exception {
        Set<JobRequest> requests = JobManager.instance().getAllJobRequestsForTag(tag);
        // Exactly one pending request for the tag must exist; with none or several, the test fails
        // here.
        assertEquals(1, requests.size());
        int id = requests.iterator().next().getJobId();
        // The job runs on its own thread through JobProxy.Common, as the platform's job service
        // would, while waitFor polls for it to finish.
        FutureTask<Job.Result> run = new FutureTask<>(() -> {
            JobProxy.Common common = new JobProxy.Common(app, new JobCat("test"), id);
            return common.executeJobRequest(common.getPendingRequest(true, true), null);
        });
        new Thread(run).start();
        waitFor(run::isDone);
        // get returns the job's result, or rethrows any exception the job raised, wrapped in
        // ExecutionException.
        return run.get();
    }
}
