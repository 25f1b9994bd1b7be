package com.gallavio.android.jobs.media.autoimport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.provider.MediaStore;

import org.robolectric.RuntimeEnvironment;

import com.gallavio.android.AppInitializer;
import com.gallavio.android.CloudSession;
import com.gallavio.android.FakeMediaStore;
import com.gallavio.android.jobs.media.autoimport.handler.AutoImportHandler;
import com.gallavio.android.jobs.media.autoimport.handler.PictureImportHandler;
import com.gallavio.android.jobs.media.transfer.download.DownloadService;
import com.gallavio.android.jobs.media.transfer.upload.UploadService;
import com.gallavio.auth.BasicCredentials;
import com.gallavio.client.configuration.Configuration;
import com.gallavio.client.controller.Controller;
import com.gallavio.client.controller.SaveItemsHandler;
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

import java.io.File;
import java.io.FileOutputStream;
import java.util.Vector;


/**
 * Job 23: a new photo appears in the media store; the auto-import job (AutoImportHandler, as
 * AutoImportJob runs it) records it and queues it, the upload service (UploadService, as the
 * transfer trigger starts it) sends it with ItemUploadTask; the server holds the picture and the
 * local item carries its guid and the uploaded status. Job 25 (save back to the device) starts from
 * the same uploaded photo, so it is here too.
 */
@RunWith(RobolectricTestRunner.class)
public class AutoUploadTest {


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
        Tuple item = uploadNewPhoto();
        String guid = MediaMetadataUtils.getItemGuid(item);
        assertNotNull("the photo was not uploaded", guid);
        assertEquals(2L, (long) MediaMetadataUtils.getItemLongValue("upload_content_status", item));

        JSONObject remote = new SapiSyncHandler(controller.getConfiguration()).getItem(guid, null, null, null).item;
        assertNotNull(remote);
        assertEquals("IMG_0001.jpg", remote.getString("name"));
        assertEquals(FakeMediaStore.photo.length(), remote.getLong("size"));
        // the upload's data part carries the item's creation date (the server keeps its own time otherwise)
        assertEquals((long) MediaMetadataUtils.getItemLongValue("creation_date", item), remote.getLong("creationdate"));
    }

    /**
     * Job 25: the uploaded photo is gone from the phone; saving the item (SaveItemsHandler, the
     * item's "Save" action) downloads it back through the download service.
     */
    @Test
    public void savedItemIsDownloadedBackToTheDevice() throws Exception {
        Tuple item = uploadNewPhoto();
        long size = FakeMediaStore.photo.length();
        assertTrue(FakeMediaStore.photo.delete());
        // the app's integrity check (run on refresh) finds the local copy gone: the item is on the cloud only
        MediaSourcePlugin plugin = (MediaSourcePlugin) controller.getRefreshablePluginManager().getSourcePlugin(2048);
        new MediaMetadataIntegrityChecker(plugin.getMediaMetadata()).checkMetadataIntegrity();
        Vector<Long> selection = new Vector<>();
        selection.add(item.getKey() instanceof Long ? (Long) item.getKey() : Long.valueOf(item.getKey().toString()));
        new SaveItemsHandler(controller.getRefreshablePluginManager().getRefreshablePlugin(2048), controller)
                .saveItems(selection, true, null, true);
        Table metadata = plugin.getMetadataTable();
        File saved = null;
        for (int i = 0; i < 50 && saved == null; i++) {
            Thread.sleep(100);
            Robolectric.buildService(DownloadService.class).create().startCommand(0, 1);
            Thread.sleep(100);
            String path = MediaMetadataUtils.getItemPath(MediaMetadataUtils.retrieveItemTuple(item.getKey(), metadata));
            if (path != null && !path.isEmpty() && new File(path).exists()) {
                saved = new File(path);
            }
        }
        assertNotNull("the photo was not saved back", saved);
        assertEquals(size, saved.length());
    }

    private Controller controller;

    private Tuple uploadNewPhoto() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        controller = AppInitializer.i(context).getController();
        Configuration configuration = controller.getConfiguration();
        BasicCredentials credentials = configuration.getCredentialsProvider().getBasicCredentials();
        credentials.setUsername("bob");
        credentials.setPassword("secret-2");
        configuration.getCredentialsProvider().updateBasicCredentials(credentials);
        new SapiSyncHandler(configuration).login();
        configuration.setCredentialsCheckPending(false);
        // the auto-upload switch and the folder of the photo, as the auto-upload settings store them
        configuration.saveBooleanKey("AUTOMATIC_IMPORT", true);
        // an earlier media store change armed the watch (AutoImportScheduler.scheduleNow's first step);
        // the photo is taken after it
        controller.getWatchFolderController().initTimestampForUri(PictureImportHandler.URI.toString());
        Thread.sleep(1100);
        File dir = new File(context.getExternalFilesDir(null), "DCIM/Camera");
        dir.mkdirs();
        FakeMediaStore.photo = new File(dir, "IMG_0001.jpg");
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff336699);
        try (FileOutputStream out = new FileOutputStream(FakeMediaStore.photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        long bucketId = dir.getAbsolutePath().toLowerCase().hashCode();
        configuration.saveStringKey("AUTO_UPLOAD_BUCKET_IDS", String.valueOf(bucketId));
        Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);

        new AutoImportHandler(context).asSingle(PictureImportHandler.URI).blockingGet();
        Robolectric.buildService(UploadService.class).create().startCommand(0, 1);

        Table metadata = controller.getRefreshablePluginManager().getRefreshablePlugin(2048).getMetadataTable();
        Tuple item = null;
        for (int i = 0; i < 150; i++) {
            item = MediaMetadataUtils.findItemForLocalFile(FakeMediaStore.photo, metadata);
            if (item != null && MediaMetadataUtils.getItemGuid(item) != null) {
                break;
            }
            Thread.sleep(100);
        }
        assertNotNull("the photo was not recorded", item);
        return item;
    }
}
