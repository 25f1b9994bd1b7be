/*
 * Drives auto upload end to end under Robolectric against a local server that CloudSession starts
 * once for the class. Each test begins with takeNewPhoto, which signs in through the shared
 * controller, arms the media store watch, writes a JPEG into the camera folder and registers
 * FakeMediaStore as the media provider. uploadNewPhoto then turns auto-import on for that folder,
 * runs the import and the upload service once, and polls the metadata table until the item has a
 * guid. The save-back tests delete the local file and poll while restarting DownloadService. The
 * screen test turns the folder on through the watch folder UI and switches the shadow network to
 * Wi-Fi. The controller field is set by takeNewPhoto, so that helper must run before anything
 * reads it.
 */
package com.gallavio.android.jobs.media.autoimport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.CompoundButton;
import android.widget.Switch;

import android.content.Context;
import android.graphics.Bitmap;
import android.provider.MediaStore;

import org.robolectric.RuntimeEnvironment;

import com.gallavio.android.AppInitializer;
import com.gallavio.android.CloudSession;
import com.gallavio.android.FakeMediaStore;
import com.gallavio.android.activities.AndroidSecureStuffScreen;
import com.gallavio.android.activities.AndroidWatchFolderSelectionScreen;
import com.gallavio.android.widget.transfer.notification.UploadTransferNotification;
import com.gallavio.android.jobs.media.autoimport.handler.AutoImportHandler;
import com.gallavio.android.jobs.media.autoimport.handler.PictureImportHandler;
import com.gallavio.android.jobs.media.transfer.download.DownloadService;
import com.gallavio.android.jobs.media.transfer.upload.UploadService;
import com.gallavio.auth.BasicCredentials;
import com.gallavio.client.configuration.Configuration;
import com.gallavio.client.controller.Controller;
import com.gallavio.client.controller.SaveItemsHandler;
import com.gallavio.client.network.NetworkStatusObserver;
import com.gallavio.platform.PlatformEnvironment;
import com.gallavio.platform.PlatformEnvironmentImpl;
import com.gallavio.client.source.metadata.MediaMetadataIntegrityChecker;
import com.gallavio.client.source.metadata.MediaMetadataUtils;
import com.gallavio.android.source.media.MediaSourcePlugin;
import com.gallavio.org.json.me.JSONObject;
import com.gallavio.sapisync.SapiSyncHandler;
import com.gallavio.storage.Table;
import com.gallavio.storage.Tuple;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

import be.basecompany.basecloud.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicInteger;


/**
 * Auto upload: a new photo appears in the media store; the auto-import job (AutoImportHandler, as
 * AutoImportJob runs it) records it and queues it, the upload service (UploadService, as the
 * transfer trigger starts it) sends it with ItemUploadTask; the server holds the picture and the
 * local item carries its guid and the uploaded status. Saving back to the device starts from
 * the same uploaded photo, so it is here too.
 */
@RunWith(RobolectricTestRunner.class)
public class AutoUploadTest {


    /**
     * Runs once before any test in the class, so all tests talk to the same server instance; the
     * matching stop runs after the last test.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        CloudSession.startServer();
    }

    @AfterClass
    public static void stopServer() {
        CloudSession.stopServer();
    }

    @Test
    public void newPhotoInMediaStoreIsUploadedAndMarked() throws Exception {
        // uploadNewPhoto gives up after its polling limit and can still return an item whose guid
        // is null, so the assertion below turns that timeout into a readable failure.
        Tuple item = uploadNewPhoto();
        String guid = MediaMetadataUtils.getItemGuid(item);
        assertNotNull("the photo was not uploaded", guid);
        // The stored status is read as a boxed Long and cast to long; the expected value 2 is the
        // status this flow leaves on an item after its upload.
        assertEquals(2L, (long) MediaMetadataUtils.getItemLongValue("upload_content_status", item));

        // Reads the item back from the server with the same configuration, and so the same
        // signed-in account; the three trailing nulls are passed as they are, and .item is the
        // JSON object of the reply.
        JSONObject remote = new SapiSyncHandler(controller.getConfiguration()).getItem(guid, null, null, null).item;
        assertNotNull(remote);
        assertEquals("IMG_0001.jpg", remote.getString("name"));
        // The local file is still on disk at this point, so its length is the byte count the
        // server is expected to report.
        assertEquals(FakeMediaStore.photo.length(), remote.getLong("size"));
        // the upload's data part carries the item's creation date (the server keeps its own time otherwise)
        assertEquals((long) MediaMetadataUtils.getItemLongValue("creation_date", item), remote.getLong("creationdate"));
    }

    /**
     * Save back to the device: the uploaded photo is gone from the phone; saving the item (SaveItemsHandler, the
     * item's "Save" action) downloads it back through the download service.
     */
    @Test
    public void savedItemIsDownloadedBackToTheDevice() throws Exception {
        Tuple item = uploadNewPhoto();
        long size = FakeMediaStore.photo.length();
        // The delete must succeed; otherwise the file found later could be the original photo
        // rather than a downloaded copy.
        assertTrue(FakeMediaStore.photo.delete());
        // the app's integrity check (run on refresh) finds the local copy gone: the item is on the cloud only
        MediaSourcePlugin plugin = (MediaSourcePlugin) controller.getRefreshablePluginManager().getSourcePlugin(2048);
        // Running the check directly makes the metadata drop the local copy before the save
        // starts, instead of waiting for a refresh to do it.
        new MediaMetadataIntegrityChecker(plugin.getMediaMetadata()).checkMetadataIntegrity();
        Vector<Long> selection = new Vector<>();
        // The tuple key may come back as a Long or as another type; going through toString covers
        // both, and saveItems takes Long ids.
        selection.add(item.getKey() instanceof Long ? (Long) item.getKey() : Long.valueOf(item.getKey().toString()));
        new SaveItemsHandler(controller.getRefreshablePluginManager().getRefreshablePlugin(2048), controller)
                .saveItems(selection, true, null, true);
        Table metadata = plugin.getMetadataTable();
        File saved = null;
        // At most 150 rounds of two 100 ms sleeps, about 30 seconds. Robolectric does not run a
        // service on its own, so each round builds and starts DownloadService to pick up the
        // queued download. The tuple is read again by key each time so that a path written by the
        // download is seen.
        for (int i = 0; i < 150 && saved == null; i++) {
            Thread.sleep(100);
            Robolectric.buildService(DownloadService.class).create().startCommand(0, 1);
            Thread.sleep(100);
            String path = MediaMetadataUtils.getItemPath(MediaMetadataUtils.retrieveItemTuple(item.getKey(), metadata));
            // A null or empty path, or a path whose file does not exist yet, means the download
            // has not finished, and the loop goes on.
            if (path != null && !path.isEmpty() && new File(path).exists()) {
                saved = new File(path);
            }
        }
        assertNotNull("the photo was not saved back", saved);
        // Equal length against the size taken before the delete shows that the whole file came
        // back.
        assertEquals(size, saved.length());
    }

    /** Saving back twice in a row: each save's own completion callback runs once the download ends. */
    @Test
    public void eachSaveRunsItsOwnCompletionCallback() throws Exception {
        Tuple item = uploadNewPhoto();
        assertTrue(FakeMediaStore.photo.delete());
        MediaSourcePlugin plugin = (MediaSourcePlugin) controller.getRefreshablePluginManager().getSourcePlugin(2048);
        new MediaMetadataIntegrityChecker(plugin.getMediaMetadata()).checkMetadataIntegrity();
        Vector<Long> selection = new Vector<>();
        selection.add(item.getKey() instanceof Long ? (Long) item.getKey() : Long.valueOf(item.getKey().toString()));
        // One handler serves both saves, so the two requests for the same item go through the same
        // object.
        SaveItemsHandler handler = new SaveItemsHandler(controller.getRefreshablePluginManager().getRefreshablePlugin(2048), controller);
        AtomicInteger secondTriggered = new AtomicInteger();
        // Each save gets its own counter, so a callback that ran for the wrong save would show up
        // as 2 and 0. AtomicInteger is used because the callbacks may run on other threads.
        AtomicInteger[] completed = {new AtomicInteger(), new AtomicInteger()};
        // the second save starts once the first has queued its download, before that download runs
        handler.saveItems(selection, true, null, () -> { }, completed[0]::incrementAndGet, true);
        // Polls until the pending download repository holds the item's key under plugin 2048, so
        // the first download is queued before the second save is made.
        CloudSession.waitFor(() -> controller.getPendingDownloadRepository().contains(selection.get(0), 2048));
        handler.saveItems(selection, true, null, secondTriggered::incrementAndGet, completed[1]::incrementAndGet, true);
        // The second save's trigger callback must have fired once before the downloads are driven.
        CloudSession.waitFor(() -> secondTriggered.get() == 1);
        Thread.sleep(200);
        // Keeps starting DownloadService, up to 150 rounds of 200 ms, until both counters are
        // non-zero. The exact asserts of 1 below then show that neither callback was dropped or
        // run twice.
        for (int i = 0; i < 150 && (completed[0].get() == 0 || completed[1].get() == 0); i++) {
            Robolectric.buildService(DownloadService.class).create().startCommand(0, 1);
            Thread.sleep(200);
        }
        assertEquals(1, completed[0].get());
        assertEquals(1, completed[1].get());
    }

    /**
     * Auto upload from the screens: Secure stuff → Watchfolders lists the phone's folders; two new photos
     * wait until the user turns their folder on there. With Wi-Fi only they are held on mobile data
     * (the transfer notification says so) and uploaded once the phone is on Wi-Fi.
     */
    @Test
    public void folderTurnedOnOnTheWatchFolderScreenIsUploadedOnWifi() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // takeNewPhoto replaces FakeMediaStore.photo and clears FakeMediaStore.more, so the second
        // photo has to be written and added after this call.
        Configuration configuration = takeNewPhoto("IMG_0002.jpg", 0xff993366);
        // A different fill colour gives the second JPEG different bytes from the first.
        File second = writePhoto(new File(FakeMediaStore.photo.getParentFile(), "IMG_0003.jpg"), 0xff669933);
        FakeMediaStore.more.add(second);
        configuration.setBandwidthSaverStatus(1); // Wi-Fi only; the phone is on mobile data
        // The Wi-Fi-only setting is saved before the watch starts, so the upload later sees it.
        configuration.save();
        // the user lets the app read the storage; the main screen then starts watching the folders
        shadowOf((android.app.Application) context).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_MEDIA_IMAGES);
        controller.getWatchFolderController().initialize();

        // setup() takes the activity through create, start and resume, so its menu exists before
        // the click.
        Activity secureStuff = Robolectric.buildActivity(AndroidSecureStuffScreen.class, new Intent()).setup().get();
        CloudSession.clickBarMenuItem(secureStuff, R.id.menuid_secure_your_stuff_watchfolders);
        // follow returns the activity that the menu click started.
        Activity screen = CloudSession.follow();
        assertTrue(screen instanceof AndroidWatchFolderSelectionScreen);
        // The global switch is on while the one folder switch is off: auto upload is enabled, but
        // no folder has been chosen yet.
        assertTrue(((CompoundButton) screen.findViewById(R.id.watchfolder_global_switch)).isChecked());
        List<Switch> folders = CloudSession.find(screen.findViewById(R.id.watchfolder_list), Switch.class);
        // Only one folder is listed: the DCIM/Camera directory that takeNewPhoto created.
        assertEquals(1, folders.size());
        Switch camera = folders.get(0);
        assertEquals("Camera", camera.getText().toString());
        assertFalse(camera.isChecked());

        // their folder not chosen yet, the new photos are left alone
        new AutoImportHandler(context).asSingle(PictureImportHandler.URI).blockingGet();
        Table metadata = controller.getRefreshablePluginManager().getRefreshablePlugin(2048).getMetadataTable();
        assertNull(MediaMetadataUtils.findItemForLocalFile(FakeMediaStore.photo, metadata));

        // Clicking toggles the folder on. Finishing the screen is followed by both photos
        // appearing in the metadata table, which the wait below observes.
        camera.performClick();
        screen.finish();
        CloudSession.waitFor(() -> MediaMetadataUtils.findItemForLocalFile(FakeMediaStore.photo, metadata) != null
                && MediaMetadataUtils.findItemForLocalFile(second, metadata) != null);
        // The stored bucket id uses the same formula as uploadNewPhoto: the String hashCode of the
        // lower-cased absolute folder path.
        assertTrue(configuration.getAutoUploadBucketIDs().contains(FakeMediaStore.photo.getParentFile().getAbsolutePath().toLowerCase().hashCode()));

        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Polls the shadow notification manager until the upload notification's title says the
        // transfer is waiting for Wi-Fi.
        CloudSession.waitFor(() -> {
            Notification shown = shadowOf(notifications).getNotification(UploadTransferNotification.NOTIFICATION_ID);
            return shown != null && "Waiting for Wi-Fi".equals(shown.extras.getString(Notification.EXTRA_TITLE));
        });
        // There is no guid yet: while the phone is on mobile data, the recorded photo has not been
        // uploaded.
        assertNull(MediaMetadataUtils.getItemGuid(MediaMetadataUtils.findItemForLocalFile(FakeMediaStore.photo, metadata)));

        // the phone joins a Wi-Fi network; the system tells the app's network watch (the app keeps
        // the context it started with, an earlier test's in this JVM)
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        Context appContext = ((PlatformEnvironmentImpl) PlatformEnvironment.getInstance()).getAppContext();
        // The connectivity manager of that stored context is the one the app queries, so both the
        // active network and the TYPE_WIFI entry are set on its shadow.
        ShadowConnectivityManager connectivity = shadowOf((ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE));
        connectivity.setActiveNetworkInfo(wifi);
        connectivity.setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        // Calling onReceive directly delivers the connectivity broadcast at once on this thread.
        NetworkStatusObserver.getInstance().onReceive(appContext,
                new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, wifi));
        // The upload service is started once. Each photo is then waited for in turn, and here
        // waitFor yields the guid as soon as it is non-null.
        Robolectric.buildService(UploadService.class).create().startCommand(0, 1);
        for (File photo : new File[] {FakeMediaStore.photo, second}) {
            String guid = CloudSession.waitFor(() -> MediaMetadataUtils.getItemGuid(MediaMetadataUtils.findItemForLocalFile(photo, metadata)));
            // The server copy must keep the local file name, which ties each guid to its own
            // photo.
            assertEquals(photo.getName(), new SapiSyncHandler(configuration).getItem(guid, null, null, null).item.getString("name"));
        }
    }

    /**
     * Set by takeNewPhoto and read by every test and by uploadNewPhoto; it is null until
     * takeNewPhoto has run.
     */
    private Controller controller;

    /**
     * Returns the metadata tuple of the new photo. It is non-null on return, but its guid can
     * still be null if 300 polls of 100 ms, about 30 seconds, pass without an upload.
     */
    private Tuple uploadNewPhoto() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Configuration configuration = takeNewPhoto("IMG_0001.jpg", 0xff336699);
        // the auto-upload switch and the folder of the photo, as the auto-upload settings store them;
        // sync over Wi-Fi and mobile network
        configuration.saveBooleanKey("AUTOMATIC_IMPORT", true);
        configuration.setBandwidthSaverStatus(0);
        // The lower-cased absolute path's int hashCode, widened to long, is stored as a decimal
        // string, the same value the watch folder test finds in getAutoUploadBucketIDs.
        long bucketId = FakeMediaStore.photo.getParentFile().getAbsolutePath().toLowerCase().hashCode();
        configuration.saveStringKey("AUTO_UPLOAD_BUCKET_IDS", String.valueOf(bucketId));

        // blockingGet waits until the import has recorded and queued the photo, so the upload
        // service started next has something to send.
        new AutoImportHandler(context).asSingle(PictureImportHandler.URI).blockingGet();
        // Started once. The upload then runs while the loop below polls for the guid.
        Robolectric.buildService(UploadService.class).create().startCommand(0, 1);

        Table metadata = controller.getRefreshablePluginManager().getRefreshablePlugin(2048).getMetadataTable();
        Tuple item = null;
        // Up to 300 polls of 100 ms; the loop stops early only when the item exists and has a
        // guid.
        for (int i = 0; i < 300; i++) {
            item = MediaMetadataUtils.findItemForLocalFile(FakeMediaStore.photo, metadata);
            if (item != null && MediaMetadataUtils.getItemGuid(item) != null) {
                break;
            }
            Thread.sleep(100);
        }
        assertNotNull("the photo was not recorded", item);
        return item;
    }

    /** Signs in; a photo is taken in the phone's camera folder after the media store watch was armed. */
    private Configuration takeNewPhoto(String name, int color) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Sets the shared controller field that the tests and uploadNewPhoto use.
        controller = AppInitializer.i(context).getController();
        Configuration configuration = controller.getConfiguration();
        BasicCredentials credentials = configuration.getCredentialsProvider().getBasicCredentials();
        credentials.setUsername("bob");
        credentials.setPassword("secret-2");
        configuration.getCredentialsProvider().updateBasicCredentials(credentials);
        new SapiSyncHandler(configuration).login();
        // Sign-in is marked as already checked, so no credentials check is left pending after the
        // login above.
        configuration.setCredentialsCheckPending(false);
        // an earlier media store change armed the watch (AutoImportScheduler.scheduleNow's first step);
        // the photo is taken after it
        controller.getWatchFolderController().initTimestampForUri(PictureImportHandler.URI.toString());
        // More than a second passes, so the photo's time is later than the armed time even if
        // either is kept in whole seconds.
        Thread.sleep(1100);
        // mkdirs is harmless when an earlier test already created the folder.
        File dir = new File(context.getExternalFilesDir(null), "DCIM/Camera");
        dir.mkdirs();
        FakeMediaStore.photo = writePhoto(new File(dir, name), color);
        // Extra files from an earlier test are dropped, so the fake media store lists only the new
        // photo.
        FakeMediaStore.more.clear();
        // Registers FakeMediaStore under the media store authority, so the app's media queries
        // reach it.
        Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
        return configuration;
    }

    /**
     * Writes a 64×48 bitmap filled with one ARGB colour as a JPEG at quality 90.
     * try-with-resources closes the stream, and the same File is returned so calls can be chained.
     */
    private static File writePhoto(File file, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }
}
