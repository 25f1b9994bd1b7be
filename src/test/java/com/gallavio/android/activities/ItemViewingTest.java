package com.gallavio.android.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.core.view.MenuItemCompat;
import androidx.mediarouter.media.MediaRouter;
import androidx.appcompat.widget.Toolbar;

import be.basecompany.basecloud.R;

import com.evernote.android.job.Job;
import com.gallavio.android.AppInitializer;
import com.gallavio.android.CloudSession;
import com.gallavio.android.FakeMediaStore;
import com.gallavio.android.cast.chromecast.ChromecastController;
import com.gallavio.android.cast.chromecast.ChromecastMediaRouteActionProvider;
import com.gallavio.android.jobs.media.refresh.RefreshJob;
import com.gallavio.client.collection.Collection;
import com.gallavio.client.collection.CollectionProvider;
import com.gallavio.client.configuration.Configuration;
import com.gallavio.client.controller.Controller;
import com.gallavio.client.controller.ItemIdArrayQueryResultProvider;
import com.gallavio.client.controller.Previewer;
import com.gallavio.client.refreshable.RefreshablePlugin;
import com.gallavio.client.refreshable.RefreshablePluginManager;
import com.gallavio.client.source.metadata.MediaMetadataUtils;
import com.gallavio.client.ui.DisplayManager;
import com.gallavio.org.json.me.JSONObject;
import com.gallavio.platform.PlatformEnvironment;
import com.gallavio.platform.PlatformFactory;
import com.gallavio.storage.Table;
import com.gallavio.ui.CompositionRoot;
import com.gallavio.ui.itempreviewer.MediaItemPreviewActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.Set;
import java.util.Vector;

/**
 * A picture of the gallery opens full-screen; marking it favourite and deleting it reach the server,
 * and its copy on the phone then shows on This device.
 * The background refresh job brings a picture uploaded elsewhere into the app's store (and ends
 * as a success though no push token can be had here).
 * A video's page shows its menu once, with a cast button that looks for Cast devices.
 */
@RunWith(RobolectricTestRunner.class)
public class ItemViewingTest {

    private static String id;
    private static byte[] beach;

    @BeforeClass
    public static void uploadPicture() throws Exception {
        CloudSession.startServer();
        beach = CloudSession.jpeg(0x3366cc);
        String reply = CloudSession.upload("picture", "beach.jpg", beach, System.currentTimeMillis() - 86400000L);
        id = new JSONObject(reply).getString("id");
    }

    @AfterClass
    public static void stopServer() {
        CloudSession.stopServer();
    }

    @Test
    public void openedPictureIsMarkedFavouriteAndDeleted() throws Exception {
        AndroidMainScreen main = CloudSession.signInToMainScreen();
        CloudSession.refreshAsScheduler(RefreshablePluginManager.GALLERY_ID);
        // the picture is on the phone too, beside one not backed up, which This device counts
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_MEDIA_IMAGES);
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        camera.mkdirs();
        FakeMediaStore.photo = Files.write(new File(camera, "beach.jpg").toPath(), beach).toFile();
        FakeMediaStore.more.add(Files.write(new File(camera, "IMG_1201.jpg").toPath(), CloudSession.jpeg(0x66cc33)).toFile());
        Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
        thisDeviceCounts(main, "1 not backed up");
        // a tap on the picture in the gallery opens its page
        Activity item = CloudSession.openFirstGalleryItem(main);
        assertEquals(MediaItemPreviewActivity.class, item.getClass());
        assertTrue(item.findViewById(R.id.openitem_image).isShown());
        // the page's actions: its options menu in the action bar (no Save to gallery: the phone has the
        // picture), the main ones on its bottom bar
        assertFalse(shadowOf(item).getOptionsMenu().findItem(R.id.menuid_savetogallery).isVisible());
        Menu bar = ((Toolbar) item.findViewById(R.id.openitem_bottombar)).getMenu();
        assertTrue(bar.findItem(R.id.menuid_fragment_share).isVisible());
        assertFalse(bar.findItem(R.id.menuid_fragment_mark_favorite).isVisible());
        // Info shows the picture's details at the first tap
        CloudSession.clickBarMenuItem(item, R.id.menuid_fragment_info);
        assertEquals("beach.jpg", ((TextView) item.findViewById(R.id.openitem_lblname)).getText().toString());
        assertTrue(item.findViewById(R.id.openitem_lblname).isShown());

        CloudSession.clickBarMenuItem(item, R.id.menuid_fragment_mark_non_favorite);
        assertTrue(bar.findItem(R.id.menuid_fragment_mark_favorite).isVisible());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        Configuration configuration = AppInitializer.i(RuntimeEnvironment.getApplication()).getController().getConfiguration();
        CloudSession.waitFor(() -> serverHas(configuration, "favorite=true"));

        // delete, cancelled first: the page stays on the picture
        deleteQuestion(item).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertFalse(item.isFinishing());
        assertTrue(serverHas(configuration, "offset=0"));

        deleteQuestion(item).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // the page closes; the picture is trashed (or removed, where the server has no trash)
        CloudSession.waitFor(item::isFinishing);
        CloudSession.waitFor(() -> !serverHas(configuration, "offset=0"));
        // the phone's copy is not backed up any more: This device counts it
        thisDeviceCounts(main, "2 not backed up");
    }

    /** Opens This device from the drawer and waits until it counts the gallery's items not backed up so. */
    private static void thisDeviceCounts(AndroidMainScreen main, String counted) {
        TextView counter = CloudSession.openFromDrawer(main, R.id.menuid_mainscreen_secure_stuff)
                .findViewById(R.id.thisdevice_row_lblcounter_gallery);
        CloudSession.waitFor(() -> counter.isShown() && counter.getText().toString().equals(counted));
    }

    /** Taps delete on the bar; returns the question it asks. */
    private static AlertDialog deleteQuestion(Activity item) {
        Dialog before = ShadowAlertDialog.getLatestDialog();
        CloudSession.clickBarMenuItem(item, R.id.menuid_delete);
        return CloudSession.waitFor(() -> ShadowAlertDialog.getLatestDialog() != before
                ? (AlertDialog) ShadowAlertDialog.getLatestDialog() : null);
    }

    /** A document of an album opens in a viewer app, which is handed the saved copy through the app's file provider. */
    @Test
    public void albumDocumentOpensInAViewerApp() throws Exception {
        String doc = new JSONObject(CloudSession.upload("file", "plan.txt", "buy paint".getBytes("UTF-8"),
                System.currentTimeMillis())).getString("id");
        String album = new JSONObject(CloudSession.post("label", "save", "{\"data\":{\"name\":\"Papers\",\"items\":[\"" + doc + "\"]}}"))
                .getJSONObject("data").getString("labelid");
        CloudSession.signInToMainScreen();
        // as on a phone, its shared folders (Download...) lie in its shared storage
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // a tap on the album's item, as the album screen's openCollectionItem shows its loaded collection
        Collection items = CompositionRoot.getLabelCollectionFactory().createNew(album, false);
        items.load();
        Bundle params = new Bundle();
        params.putLong(AndroidOpenCollectionScreen.EXTRA_COLLECTION_ID, CollectionProvider.clearAndRegisterNewCollection(items));
        params.putString(DisplayManager.EXTRA_LABEL_ID, album);
        Controller.getInstance().getDisplayManager().showScreen(Controller.ScreenID.OPEN_COLLECTION_SCREEN_ID, params);
        Activity page = CloudSession.follow();
        View open = CloudSession.waitFor(() -> page.findViewById(R.id.fileprev_btnopen));
        open.performClick();

        Intent view = CloudSession.waitFor(CloudSession::nextStarted);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // the app's file provider serves the saved copy to the viewer
        assertEquals("content", view.getData().getScheme());
        assertEquals(PlatformEnvironment.getFileProviderAuthorityString(), view.getData().getAuthority());
        assertTrue(view.getData().toString(), view.getData().getPath().endsWith("/plan.txt"));
    }

    @Test
    public void videoPageMenuHoldsItsItemsOnceWithACastButton() throws Exception {
        String video = new JSONObject(CloudSession.upload("video", "clip.mp4", new byte[]{0, 0, 0, 24},
                System.currentTimeMillis() - 3600000L)).getString("id");
        CloudSession.signInToMainScreen();
        CloudSession.refreshAsScheduler(RefreshablePluginManager.GALLERY_ID);
        Controller controller = AppInitializer.i(RuntimeEnvironment.getApplication()).getController();
        RefreshablePlugin gallery = controller.getRefreshablePluginManager().getRefreshablePlugin(RefreshablePluginManager.GALLERY_ID);
        Long luid = MediaMetadataUtils.getLuidsFromGuids(Collections.singletonList(video), gallery.getMetadataTable()).get(0);
        new Previewer(gallery, controller).open(
                new ItemIdArrayQueryResultProvider(new Vector<>(Collections.singletonList(luid))).atItemId(luid), -1, null);
        Activity item = CloudSession.follow();

        // the page's options menu as the window builds it
        Menu menu = new MenuBuilder(item);
        item.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        // each item once (share, favourite, delete... stand on the page's bottom bar)
        Set<Integer> ids = new java.util.HashSet<>();
        for (int i = 0; i < menu.size(); i++) {
            assertTrue(menu.getItem(i).getTitle().toString(), ids.add(menu.getItem(i).getItemId()));
        }
        assertTrue(ids.contains(R.id.menuid_savetogallery));
        MenuItem cast = menu.findItem(R.id.media_route_menu_item_chromecast);
        ChromecastMediaRouteActionProvider button = (ChromecastMediaRouteActionProvider) MenuItemCompat.getActionProvider(cast);
        // it looks for the Cast devices of the app's receiver, as the home screen's button does, and shows
        // once one is found (none here)
        assertEquals(((ChromecastController) PlatformFactory.getCastController()).getmMediaRouteSelector(), button.getRouteSelector());
        assertFalse(button.getRouteSelector().isEmpty());
        assertFalse(MediaRouter.getInstance(item).isRouteAvailable(button.getRouteSelector(), 0));
        assertFalse(cast.isVisible());
    }

    @Test
    public void refreshJobPicksUpPictureUploadedAfterSignIn() throws Exception {
        CloudSession.signInToMainScreen();
        // no push token yet: the job's post-sync asks Firebase for one, which can't be had without the network
        AppInitializer.i(RuntimeEnvironment.getApplication()).getController().getConfiguration()
                .setGoogleCloudMessagingToken(null);
        String reply = CloudSession.upload("picture", "late.jpg", CloudSession.jpeg(0xcc6633), System.currentTimeMillis());
        String guid = new JSONObject(reply).getString("id");
        Table gallery = AppInitializer.i(RuntimeEnvironment.getApplication()).getController()
                .getRefreshablePluginManager().getRefreshablePlugin(RefreshablePluginManager.GALLERY_ID).getMetadataTable();
        assertTrue(MediaMetadataUtils.getLuidsFromGuids(Collections.singletonList(guid), gallery).isEmpty());

        assertEquals(Job.Result.SUCCESS, CloudSession.runJob(RefreshJob.JOB_TAG_PERIODIC));

        assertEquals(1, MediaMetadataUtils.getLuidsFromGuids(Collections.singletonList(guid), gallery).size());
    }

    /** Whether the server lists the picture among those that meet the filter. */
    private static Boolean serverHas(Configuration configuration, String filter) {
        try {
            Vector<String> params = new Vector<>();
            params.add(filter);
            String reply = CloudSession.sapi(configuration).query("media/picture", "get", params, null, null, "GET").toString();
            return reply.contains("\"id\":\"" + id + "\"");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
