package com.gallavio.android.jobs.media.autoimport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.RuntimeEnvironment;

import com.gallavio.android.AppInitializer;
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

import localserver.LocalSapiServer;

/**
 * Job 23: a new photo appears in the media store; the auto-import job (AutoImportHandler, as
 * AutoImportJob runs it) records it and queues it, the upload service (UploadService, as the
 * transfer trigger starts it) sends it with ItemUploadTask; the server holds the picture and the
 * local item carries its guid and the uploaded status. Job 25 (save back to the device) starts from
 * the same uploaded photo, so it is here too.
 */
@RunWith(RobolectricTestRunner.class)
public class AutoUploadTest {

    private static LocalSapiServer server;
    static File photo;
    static long bucketId;

    @BeforeClass
    public static void startServer() throws Exception {
        server = LocalSapiServer.start(8088);
        server.addUser("bob", "secret-2");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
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
        assertEquals(photo.length(), remote.getLong("size"));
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
        long size = photo.length();
        assertTrue(photo.delete());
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
        photo = new File(dir, "IMG_0001.jpg");
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff336699);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        bucketId = dir.getAbsolutePath().toLowerCase().hashCode();
        configuration.saveStringKey("AUTO_UPLOAD_BUCKET_IDS", String.valueOf(bucketId));
        Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);

        new AutoImportHandler(context).asSingle(PictureImportHandler.URI).blockingGet();
        Robolectric.buildService(UploadService.class).create().startCommand(0, 1);

        Table metadata = controller.getRefreshablePluginManager().getRefreshablePlugin(2048).getMetadataTable();
        Tuple item = null;
        for (int i = 0; i < 150; i++) {
            item = MediaMetadataUtils.findItemForLocalFile(photo, metadata);
            if (item != null && MediaMetadataUtils.getItemGuid(item) != null) {
                break;
            }
            Thread.sleep(100);
        }
        assertNotNull("the photo was not recorded", item);
        return item;
    }

    /** The device's media store, holding the one photo of the test. */
    public static class FakeMediaStore extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            String[] columns = projection != null ? projection : new String[]{"_id", "_data", "_size"};
            MatrixCursor cursor = new MatrixCursor(columns);
            if (photo == null || !uri.toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString())) {
                return cursor;
            }
            long now = photo.lastModified() / 1000;
            Object[] row = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                switch (columns[i]) {
                    case "_id": row[i] = 1L; break;
                    case "_data": row[i] = photo.getAbsolutePath(); break;
                    case "_size": row[i] = photo.length(); break;
                    case "bucket_id": row[i] = bucketId; break;
                    case "bucket_display_name": row[i] = "Camera"; break;
                    case "_display_name": case "title": row[i] = photo.getName(); break;
                    case "mime_type": row[i] = "image/jpeg"; break;
                    case "date_added": case "date_modified": row[i] = now; break;
                    case "datetaken": row[i] = now * 1000; break;
                    case "width": row[i] = 64; break;
                    case "height": row[i] = 48; break;
                    default: row[i] = null;
                }
            }
            cursor.addRow(row);
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
