/*
 * Exercises the phone-backup features under Robolectric, against a local server started once for
 * the class. The features covered are selective upload and free up space, snapshot backups of the
 * call log and installed-apps list, and a chat app's database and media backup with restore. Every
 * test starts from signIn, which signs in and finishes the profile step. Helpers stage device
 * state: a camera photo served by FakeMediaStore, an in-memory call log provider, and
 * shadow-installed packages. Other helpers run the upload service until an item has a server id,
 * and run the snapshot job through JobProxy.Common. Backup files in the app's files directory
 * survive between tests, so tests that count them delete their own kind first.
 */
package com.gallavio.android.controller;

import static com.gallavio.android.CloudSession.follow;
import static com.gallavio.android.CloudSession.sapi;
import static com.gallavio.android.CloudSession.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.CallLog.Calls;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.RuntimeEnvironment;

import be.basecompany.basecloud.R;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobProxy;
import com.evernote.android.job.JobRequest;
import com.evernote.android.job.util.JobCat;
import com.gallavio.android.AppInitializer;
import com.gallavio.android.CloudSession;
import com.gallavio.android.FakeMediaStore;
import com.gallavio.android.activities.AndroidMainScreen;
import com.gallavio.android.activities.AndroidSecureStuffScreen;
import com.gallavio.android.activities.AndroidSelectiveUploadScreen;
import com.gallavio.android.activities.ExpandPhoneActivity;
import com.gallavio.android.controller.SnapshotBackupScreenController.UIEventBackup;
import com.gallavio.android.controller.SnapshotBackupScreenController.UIStateSuccess;
import com.gallavio.android.jobs.media.transfer.upload.UploadService;
import com.gallavio.android.jobs.snapshot.SnapshotsBackupJob;
import com.gallavio.android.source.media.MediaBaseThumbnailView;
import com.gallavio.client.configuration.Configuration;
import com.gallavio.client.controller.Controller;
import com.gallavio.client.source.metadata.MediaMetadataUtils;
import com.gallavio.domain.profile.ProfileHelper;
import com.gallavio.sapisync.SapiSyncHandler;
import com.gallavio.storage.Table;
import com.gallavio.storage.Tuple;
import com.gallavio.ui.whatsapp.WhatsAppActionScreen;
import com.gallavio.util.smsbackup.AppEntry;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.FutureTask;

import io.reactivex.Single;

/**
 * Backing up the phone: photos picked on the selective upload screen, the call log and
 * the installed-apps list in the snapshot backups (SMS is in SmsBackupRestoreTest) and the
 * WhatsApp chats and media.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneBackupTest {


    private final android.app.Application app = RuntimeEnvironment.getApplication();
    /**
     * Reassigned before every test by signIn.
     */
    private Configuration configuration;
    private Controller controller;

    @BeforeClass
    public static void startServer() throws Exception {
        CloudSession.startServer();
    }

    @AfterClass
    public static void stopServer() {
        CloudSession.stopServer();
    }

    @Before
    public void signIn() throws Exception {
        configuration = CloudSession.signIn(CloudSession.USER, CloudSession.PASSWORD);
        controller = AppInitializer.i(app).getController();
        // the rest of the app's login (AuthenticationController): the profile, then signed in
        new ProfileHelper(controller).getUserProfile();
        configuration.setCredentialsCheckPending(false);
        // Saved so that screens reading the stored configuration see the signed-in state.
        configuration.save();
    }

    // ------------------------------------------------------------------ selective upload and free up space

    /**
     * Selective upload from the launcher, with pictures already in the cloud: the two photos picked on the
     * selective upload screen reach the server, and This device says so.
     */
    @Test
    public void photosPickedOnSelectiveUploadAreUploaded() throws Exception {
        // Pictures already in the cloud must not be counted; only the two local photos are "not
        // backed up".
        CloudSession.upload("picture", "CLOUD_A.jpg", CloudSession.jpeg(0xaa3300), System.currentTimeMillis());
        CloudSession.upload("picture", "CLOUD_B.jpg", CloudSession.jpeg(0x00aa33), System.currentTimeMillis());
        AndroidMainScreen main = CloudSession.signInToMainScreen();
        // Source 2048 is the one waitForUpload and the counters below read.
        CloudSession.refreshAsScheduler(2048);
        takePhoto("IMG_2402.jpg");
        // takePhoto clears FakeMediaStore.more. The first photo is therefore kept here and added
        // back only after the second takePhoto, so the store serves both.
        File second = FakeMediaStore.photo;
        takePhoto("IMG_2401.jpg");
        FakeMediaStore.more.add(second);
        pickOnSelectiveUpload(CloudSession.openFromDrawer(main, R.id.menuid_mainscreen_secure_stuff), 2);
        for (File photo : new File[] {FakeMediaStore.photo, second}) {
            // Each photo's server item must carry the local file's name.
            String guid = MediaMetadataUtils.getItemGuid(waitForUpload(photo, 2048));
            assertEquals(photo.getName(), new SapiSyncHandler(configuration).getItem(guid, null, null, null).item.getString("name"));
        }
        TextView message = CloudSession.openFromDrawer(main, R.id.menuid_mainscreen_secure_stuff)
                .findViewById(R.id.thisdevice_row_lblmessage_gallery);
        // The message reflects the two local photos once both are uploaded.
        waitFor(() -> message.getText().toString().equals("All 2 items are backed up"));
    }

    /** "Free up space" deletes the phone's copy of the photo once it is in the cloud. */
    @Test
    public void freeUpSpaceDeletesTheBackedUpPhoto() throws Exception {
        uploadPhotoFromSelectiveUpload("IMG_0026.jpg");
        // the next refresh (RefreshJob) sends the item's metadata: it is then fully in the cloud
        CloudSession.refreshAsScheduler(2048);
        Activity screen = Robolectric.buildActivity(ExpandPhoneActivity.class,
                new Intent(app, ExpandPhoneActivity.class)).setup().get();
        // the reminder check box shows the setting and a tap changes it
        android.widget.CheckBox reminder = screen.findViewById(R.id.expandphone_alert_checkbox);
        // The check box starts from the stored setting; after a tap, the setting must follow the
        // check box.
        assertEquals(configuration.isExpandPhoneAlertEnabled(), reminder.isChecked());
        reminder.performClick();
        assertEquals(reminder.isChecked(), configuration.isExpandPhoneAlertEnabled());
        screen.findViewById(R.id.expandphone_welcome_start_btn).performClick();
        View clear = screen.findViewById(R.id.expandphone_clear_button);
        // The clear button appears only after the screen has found what can be deleted.
        waitFor(() -> clear.isShown());
        assertTrue(FakeMediaStore.photo.exists());

        clear.performClick();
        android.app.AlertDialog question = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        // The confirmation dialog must be accepted before anything is deleted.
        question.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> screen.findViewById(R.id.expandphone_cleanup_performed_layout).isShown());
        assertFalse(FakeMediaStore.photo.exists());
        // the message is posted after the layout is shown (ExpandPhoneUIController's ITEMS_DELETED, on the task thread)
        waitFor(() -> ((TextView) screen.findViewById(R.id.expandphone_cleanup_performed_txt)).getText().length() > 0);
    }

    /** "This device" lists the photo not yet backed up; the user picks it on the selective upload screen. */
    private Tuple uploadPhotoFromSelectiveUpload(String name) throws Exception {
        takePhoto(name);
        // The screen is built directly with an empty intent; this path expects one photo.
        pickOnSelectiveUpload(Robolectric.buildActivity(AndroidSecureStuffScreen.class, new Intent()).setup().get(), 1);
        return waitForUpload(FakeMediaStore.photo, 2048);
    }

    /** This device counts the photos not backed up; the user picks them all on the selective upload screen and uploads them. */
    private void pickOnSelectiveUpload(Activity secureStuff, int count) {
        TextView counter = secureStuff.findViewById(R.id.thisdevice_row_lblcounter_gallery);
        // The counter's text confirms the screen has finished counting before the selective upload
        // button is used.
        waitFor(() -> counter.getVisibility() == View.VISIBLE && counter.getText().toString().equals(count + " not backed up"));

        secureStuff.findViewById(R.id.thisdevice_selective_upload_gallery).performClick();
        AndroidSelectiveUploadScreen screen = (AndroidSelectiveUploadScreen) follow();
        // the screen scans the media store first; its toolbar spinner turns while it does
        waitFor(() -> !isScanning(screen));
        // a tap on each photo picks it; the selection's bar offers the upload
        List<MediaBaseThumbnailView> photos = waitFor(() -> {
            // Advancing main-looper time by 100 ms runs callbacks the binds have posted.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            List<MediaBaseThumbnailView> shown = CloudSession.find(screen.getWindow().getDecorView(), MediaBaseThumbnailView.class);
            // a photo is tappable once its bind, on the adapter's bind thread, has posted its click listener
            return shown.size() < count || !shown.stream().allMatch(View::hasOnClickListeners) ? null : shown;
        });
        for (MediaBaseThumbnailView photo : photos) {
            photo.performClick();
        }
        // The selection count must equal the number of taps before the upload action is used.
        assertEquals(count, screen.getController().countSelectedItems());
        CloudSession.clickBarMenuItem(screen, R.id.menuid_selectiveupload_upload);
    }

    private boolean isScanning(AndroidSelectiveUploadScreen screen) {
        View spinner = screen.findViewById(R.id.toolbar_progress_spinner);
        // A missing spinner counts as not scanning.
        return spinner != null && spinner.getVisibility() == View.VISIBLE;
    }

    // ------------------------------------------------------------------ call log and apps snapshot

    /**
     * The automatic snapshot backup (SnapshotsBackupJob, as the scheduler runs it) saves the call
     * log and the apps list once the user has the phone backup feature; the call log is restored
     * from its backup file picked on the call log screen.
     */
    @Test
    public void snapshotJobBacksUpCallLogWhichIsRestored() throws Exception {
        // The provider is registered under the call log authority and the instance is returned, so
        // the test can read its rows directly.
        CallLogProvider calls = Robolectric.setupContentProvider(CallLogProvider.class, "call_log");
        calls.add("+3211111", 1000L, 65L, Calls.INCOMING_TYPE);
        calls.add("+3222222", 2000L, 5L, Calls.OUTGOING_TYPE);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALL_LOG, Manifest.permission.WRITE_CALL_LOG);
        installApp("org.example.notes", "Notes");
        // Activates the phone backup feature on the server; without it the job backs up nothing,
        // as the next test shows.
        sapi(configuration).query("features/phonebackup", "activate", null, null, null, "POST");
        configuration.setCallLogAutobackupEnabled(true);
        configuration.setApplistAutobackupEnabled(true);
        configuration.save();
        // no backup yet: the screen shows no last backup
        assertEquals("", ((TextView) openPhoneBackupEntry("Call log").findViewById(R.id.snapshotbackup_last)).getText().toString());

        assertEquals(Job.Result.SUCCESS, runJob(SnapshotsBackupJob.JOB_TAG));

        // single() asserts there is exactly one call log backup file, so a leftover file from
        // another test would fail here.
        File callLog = single(".callbk");
        // The backup file is queued for upload under source 256.
        assertNotNull(controller.getPendingUploadRepository().get(itemOf(callLog), 256));
        // The apps backup is gzip-compressed; once decompressed it must name the installed
        // package.
        assertTrue(new String(gunzip(single(".appbk")), StandardCharsets.UTF_8).contains("org.example.notes"));

        // Emptying the rows simulates a lost call log before the restore.
        calls.rows.clear();
        Activity screen = openPhoneBackupEntry("Call log");
        TextView last = screen.findViewById(R.id.snapshotbackup_last);
        // The date is formatted the same way the screen formats it, so the strings compare equal.
        String today = controller.getLocalization().getDateFormattedLikeOSSettings(System.currentTimeMillis());
        assertEquals("Last backup: " + today + ". Items: 2", last.getText().toString());
        screen.findViewById(R.id.snapshotbackup_restore_btn).performClick();
        android.app.AlertDialog pick = waitFor(org.robolectric.shadows.ShadowAlertDialog::getLatestAlertDialog);
        // The restore dialog lists the backup file by its file name.
        assertEquals(callLog.getName(), pick.getListView().getAdapter().getItem(0));
        shadowOf(pick).clickOnItem(0);
        TextView status = screen.findViewById(R.id.snapshotbackup_status);
        waitFor(() -> status.getText().toString().equals("Restore complete"));
        // The restore writes both calls back in their original order with their original values.
        assertEquals(2, calls.rows.size());
        assertEquals("+3211111", calls.rows.get(0).getAsString(Calls.NUMBER));
        assertEquals(65L, (long) calls.rows.get(0).getAsLong(Calls.DURATION));
        assertEquals(Calls.OUTGOING_TYPE, (int) calls.rows.get(1).getAsInteger(Calls.TYPE));

        // a third call, backed up from the screen: the screen shows the new backup
        calls.add("+3233333", 3000L, 9L, Calls.MISSED_TYPE);
        screen.findViewById(R.id.snapshotbackup_backup_btn).performClick();
        waitFor(() -> last.getText().toString().equals("Last backup: " + today + ". Items: 3"));
    }

    /** Without the phone backup feature the job backs nothing up. */
    @Test
    public void snapshotJobWithoutPhoneBackupFeatureBacksUpNothing() throws Exception {
        // a fresh account: nothing cached (the features list) from the account of an earlier test
        controller.getStore().reset();
        // Earlier tests may have left apps backups; they are removed so the count below starts at
        // zero.
        for (File f : app.getFilesDir().listFiles((dir, name) -> name.endsWith(".appbk"))) {
            assertTrue(f.delete());
        }
        configuration.setApplistAutobackupEnabled(true);
        configuration.save();
        assertEquals(Job.Result.SUCCESS, runJob(SnapshotsBackupJob.JOB_TAG));
        // The job still reports SUCCESS but writes no apps backup.
        assertEquals(0, app.getFilesDir().listFiles((dir, name) -> name.endsWith(".appbk")).length);
    }

    /**
     * The apps list is backed up from its screen; its restore opens the restored apps' screen,
     * which lists first the apps to install again; a tap on one opens its page in the store.
     */
    @Test
    public void appListRestoreShowsAppsToInstallAgain() throws Exception {
        installApp("org.example.notes", "Notes");
        installApp("org.example.maps", "Maps");
        // Only "Notes" gets an icon; the assertions below compare the exact same instance.
        android.graphics.drawable.Drawable notesIcon = new android.graphics.drawable.ColorDrawable(0xff3366cc);
        shadowOf(app.getPackageManager()).setApplicationIcon("org.example.notes", notesIcon);
        sapi(configuration).query("features/phonebackup", "activate", null, null, null, "POST");
        Activity screen = openPhoneBackupEntry("Apps");
        TextView status = screen.findViewById(R.id.snapshotbackup_status);
        screen.findViewById(R.id.snapshotbackup_backup_btn).performClick();
        waitFor(() -> status.getText().toString().equals("Backup complete"));

        // Removing "Maps" after the backup makes it the one app to install again.
        shadowOf(app.getPackageManager()).removePackage("org.example.maps");
        screen.findViewById(R.id.snapshotbackup_restore_btn).performClick();
        shadowOf(waitFor(org.robolectric.shadows.ShadowAlertDialog::getLatestAlertDialog)).clickOnItem(0);
        Activity restored = follow();
        assertTrue(restored instanceof com.gallavio.android.activities.AndroidAppListRestoreScreen);
        android.widget.ListView list = restored.findViewById(R.id.applist_restore_list);
        waitFor(() -> list.getAdapter() != null);
        // The app to install again comes first, so it must be row 0.
        assertEquals("Maps: Not installed", row(list, 0));
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add(row(list, i));
        }
        assertTrue(rows.contains("Notes: Installed"));

        // the installed app's row shows its icon, the one to install again none
        View shown = waitFor(() -> list.getChildAt(0));
        // Identity comparison (==) checks that the row shows the very drawable the package manager
        // returns.
        waitFor(() -> ((TextView) list.getChildAt(rows.indexOf("Notes: Installed")).findViewById(android.R.id.text1))
                .getCompoundDrawablesRelative()[0] == notesIcon);
        assertEquals(null, ((TextView) shown.findViewById(android.R.id.text1)).getCompoundDrawablesRelative()[0]);

        // a tap on the app to install again opens its page in the store
        list.performItemClick(shown, 0, list.getItemIdAtPosition(0));
        Intent store = CloudSession.nextStarted();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse("market://details?id=org.example.maps"), store.getData());

        // on a phone with a browser and no store, its web page (the host fails, as a phone does, a start that nothing answers)
        shadowOf(app).checkActivities(true);
        CloudSession.installBrowser("https");
        list.performItemClick(shown, 0, list.getItemIdAtPosition(0));
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=org.example.maps"), CloudSession.nextStarted().getData());
    }

    /**
     * From the home screen on a phone (it has telephony) whose account has the phone backup
     * feature: the drawer's Configuration, then its entry of that title; returns the screen it opens.
     */
    static Activity openPhoneBackupEntry(String title) {
        // The telephony feature is turned on so the home screen treats the device as a phone.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        Activity hub = CloudSession.openFromDrawer(CloudSession.signInToMainScreen(), R.id.menuid_mainscreen_configuration);
        // The entry is found by its visible title in the configuration list.
        CloudSession.row(hub.<RecyclerView>findViewById(R.id.configuration_entries), title).performClick();
        return follow();
    }

    // ------------------------------------------------------------------ WhatsApp backup

    /** WhatsApp's database and media are backed up from the backup screen, then restored after they are lost. */
    @Test
    public void whatsAppChatsAndMediaAreBackedUpAndRestored() throws Exception {
        File whatsApp = new File(Environment.getExternalStorageDirectory(), "WhatsApp");
        File db = new File(whatsApp, "Databases/msgstore.db.crypt14");
        File image = new File(whatsApp, "Media/WhatsApp Images/IMG-20260101-WA0001.jpg");
        // Both folders must exist before the files are written into them.
        db.getParentFile().mkdirs();
        image.getParentFile().mkdirs();
        Files.write(db.toPath(), "chats of alice and bob".getBytes(StandardCharsets.UTF_8));
        Files.write(image.toPath(), CloudSession.jpeg(0x123456));

        Activity backup = Robolectric.buildActivity(WhatsAppActionScreen.class,
                new Intent(app, WhatsAppActionScreen.class).putExtra("WhatsAppActionScreen_ACTION", 0)).setup().get();
        backup.findViewById(R.id.whatsapp_action_backup_start_button).performClick();
        // The screen finishes when the backup has finished.
        waitFor(backup::isFinishing);
        File chats = single(".chats.wabk");
        // The chats backup uploads under source 256, the same source itemOf searches.
        Tuple chatsItem = waitForUpload(chats, 256);
        assertNotNull(MediaMetadataUtils.getItemGuid(chatsItem));

        // Deleting the whole folder simulates losing both the database and the media.
        deleteTree(whatsApp);
        Activity whatsAppScreen = Robolectric.buildActivity(com.gallavio.ui.whatsapp.WhatsAppScreen.class).setup().get();
        List<Button> choices = CloudSession.find(whatsAppScreen.getWindow().getDecorView(), Button.class);
        // The test relies on button order: the second button leads to the restore screen.
        choices.get(1).performClick();
        Activity restore = follow();
        // The restore screen receives the backup item's local key as its "id" extra.
        assertEquals(itemOf(chats), restore.getIntent().getLongExtra("id", -1));
        List<Button> buttons = CloudSession.find(restore.getWindow().getDecorView(), Button.class);
        buttons.get(buttons.size() - 1).performClick();
        waitFor(restore::isFinishing);
        // Both files come back byte for byte, at their original paths.
        assertEquals("chats of alice and bob", new String(Files.readAllBytes(db.toPath()), StandardCharsets.UTF_8));
        assertArrayEquals(CloudSession.jpeg(0x123456), Files.readAllBytes(image.toPath()));
    }

    /** Without WhatsApp's database there is nothing to back up: the screen says so and closes. */
    @Test
    public void whatsAppBackupWithoutChatsSaysSo() {
        deleteTree(new File(Environment.getExternalStorageDirectory(), "WhatsApp"));
        // Removes leftover chats backups so the count below reflects only this run.
        for (File f : app.getFilesDir().listFiles((dir, name) -> name.endsWith(".chats.wabk"))) {
            assertTrue(f.delete());
        }
        Activity backup = Robolectric.buildActivity(WhatsAppActionScreen.class,
                new Intent(app, WhatsAppActionScreen.class).putExtra("WhatsAppActionScreen_ACTION", 0)).setup().get();
        backup.findViewById(R.id.whatsapp_action_backup_start_button).performClick();
        waitFor(backup::isFinishing);
        // The toast text is the app's "no chats found" string.
        assertEquals(app.getString(R.string.whatsapp_backup_no_chats_found),
                org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(0, app.getFilesDir().listFiles((dir, name) -> name.endsWith(".chats.wabk")).length);
    }

    // ------------------------------------------------------------------ helpers

    private void takePhoto(String name) throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_MEDIA_IMAGES);
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        dir.mkdirs();
        FakeMediaStore.photo = new File(dir, name);
        // Creates a 64 × 48 bitmap filled with one colour and writes it as a quality-90 JPEG, so
        // the file is a real decodable image.
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff336699);
        try (FileOutputStream out = new FileOutputStream(FakeMediaStore.photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Clearing more leaves this photo as the only one the store serves; callers that need more
        // add them afterwards.
        FakeMediaStore.more.clear();
        // The provider is registered again so it serves the current photo.
        Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
    }

    /** Runs the transfer service until the local file's item has its server id. */
    static Tuple waitForUpload(File file, int source) throws Exception {
        Table metadata = Controller.getInstance().getRefreshablePluginManager().getRefreshablePlugin(source).getMetadataTable();
        // Up to 300 rounds of about 100 ms each, roughly 30 s in total. Each round starts the
        // service, idles the main looper, and checks whether the item has a guid; if none appears
        // in time, the method fails with an AssertionError.
        for (int i = 0; i < 300; i++) {
            Robolectric.buildService(UploadService.class).create().startCommand(0, 1);
            Thread.sleep(100);
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Tuple item = MediaMetadataUtils.findItemForLocalFile(file, metadata);
            if (item != null && MediaMetadataUtils.getItemGuid(item) != null) {
                return item;
            }
        }
        throw new AssertionError(file.getName() + " was not uploaded");
    }

    private static String row(android.widget.ListView list, int position) {
        // Builds the row fresh through the adapter, with no recycled view, so rows not on screen
        // can be read too.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(android.R.id.text1)).getText() + ": "
                + ((TextView) row.findViewById(android.R.id.text2)).getText();
    }

    private File single(String extension) {
        // Only the app's files directory is searched, and files are matched by name suffix.
        File[] files = app.getFilesDir().listFiles((dir, name) -> name.endsWith(extension));
        assertEquals(1, files.length);
        return files[0];
    }

    private long itemOf(File file) {
        Tuple item = MediaMetadataUtils.findItemForLocalFile(file,
                controller.getRefreshablePluginManager().getRefreshablePlugin(256).getMetadataTable());
        assertNotNull(item);
        // The metadata key is a Long, and it is the id the restore screen receives.
        return (Long) item.getKey();
    }

    private static byte[] gunzip(File file) throws Exception {
        try (java.util.zip.GZIPInputStream in = new java.util.zip.GZIPInputStream(new java.io.FileInputStream(file))) {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // GZIPInputStream.read returns -1 at the end of the stream, which ends the loop.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }

    private static void deleteTree(File f) {
        // Children are deleted before their parent, because File.delete fails on a non-empty
        // directory; failed deletes are ignored.
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                deleteTree(c);
            }
        }
        f.delete();
    }

    private void installApp(String pkg, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.name = label;
        // The label is set as nonLocalizedLabel, so the package manager reports it as given.
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** Runs the pending job with the tag as the platform job service would. */
    private Job.Result runJob(String tag) throws Exception {
        // the periodic request as SnapshotBackupScheduler makes it at start-up
        JobManager.instance().cancelAllForTag(tag);
        com.gallavio.android.jobs.snapshot.SnapshotBackupScheduler.from(app).schedulePeriodic();
        Set<JobRequest> requests = JobManager.instance().getAllJobRequestsForTag(tag);
        int id = requests.iterator().next().getJobId();
        // The job runs on its own thread while waitFor polls for the result; an exception from the
        // job surfaces as an AssertionError.
        FutureTask<Job.Result> run = new FutureTask<>(() -> {
            JobProxy.Common common = new JobProxy.Common(app, new JobCat("test"), id);
            return common.executeJobRequest(common.getPendingRequest(true, true), null);
        });
        new Thread(run).start();
        return waitFor(() -> {
            try {
                return run.isDone() ? run.get() : null;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    /** The device's call log (content://call_log/calls), rows kept in memory. */
    public static class CallLogProvider extends ContentProvider {
        /**
         * CopyOnWriteArrayList lets query iterate rows while other threads add or clear them
         * without a ConcurrentModificationException.
         */
        final List<ContentValues> rows = new CopyOnWriteArrayList<>();
        /**
         * Ids start at 1, grow by one per insert, and are not reset when rows are deleted.
         */
        private long nextId = 1;

        void add(String number, long date, long duration, int type) {
            ContentValues v = new ContentValues();
            v.put(Calls.NUMBER, number);
            v.put(Calls.DATE, date);
            v.put(Calls.DURATION, duration);
            v.put(Calls.TYPE, type);
            v.put(Calls.NEW, 0);
            insert(Calls.CONTENT_URI, v);
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // The projection, selection and sort order are ignored: every query returns all rows,
            // in insertion order, with these six columns.
            String[] columns = {Calls._ID, Calls.NUMBER, Calls.DATE, Calls.DURATION, Calls.TYPE, Calls.NEW};
            MatrixCursor cursor = new MatrixCursor(columns);
            for (ContentValues row : rows) {
                Object[] values = new Object[columns.length];
                for (int i = 0; i < columns.length; i++) {
                    values[i] = row.get(columns[i]);
                }
                cursor.addRow(values);
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The values are copied before _ID is added, so the caller's ContentValues is not
            // changed.
            ContentValues row = new ContentValues(values);
            row.put(Calls._ID, nextId);
            rows.add(row);
            return ContentUris.withAppendedId(Calls.CONTENT_URI, nextId++);
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // The selection is ignored; every row is removed, and the number of rows removed is
            // returned.
            int before = rows.size();
            rows.clear();
            return before;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
