package com.gallavio.android.controller;

import static com.gallavio.android.CloudSession.laidOut;
import static com.gallavio.android.CloudSession.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.ActionMenuView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import be.basecompany.basecloud.R;

import com.gallavio.android.CloudSession;
import com.gallavio.android.activities.AndroidAlbumCollectionScreen;
import com.gallavio.android.activities.AndroidMainScreen;
import com.gallavio.android.activities.AndroidPickItemsFromSource;
import com.gallavio.android.activities.AndroidSplashScreen;
import com.gallavio.android.fragments.GalleryAlbumsFragment;
import com.gallavio.client.controller.Controller;
import com.gallavio.client.refreshable.RefreshablePluginManager;
import com.gallavio.client.source.metadata.MediaMetadataUtils;
import com.gallavio.client.upgrade.easy.TriggerLabelCountFixer;
import com.gallavio.montage.AndroidMontageScreen;
import com.gallavio.org.json.me.JSONArray;
import com.gallavio.org.json.me.JSONObject;
import com.evernote.android.job.Job;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import localserver.LocalSapiServer;

/**
 * Albums: on the ALBUM tab of the home screen the user creates an album from picked
 * pictures, opens it, sets its cover from its menu and removes a selected picture from it, then
 * renames and deletes it from its row menu; the server holds the result and the tab shows it. The
 * tab's bar offers New album and no action that does nothing. An empty album name is refused.
 * Shared albums: an invitation link opens the app, which asks the user to join and shows
 * the joined album; the server lists her as a member. The album's menu shows its members, from
 * whose menu she leaves it; the owner's row says "Owner". A joined album, opened from the Share
 * tab, shows its owner's items.
 * An open album's grid follows the items added to it from its menu and removed from it.
 * Montage: the album header's play button opens the montage player on the album.
 * The recurring check of the album counts runs when its job fires.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING) // the tests share the account on the server
public class AlbumsTest {

    private static String pictureId;

    @BeforeClass
    public static void uploadPictures() throws Exception {
        CloudSession.startServer();
        String reply = CloudSession.upload("picture", "beach.jpg", CloudSession.jpeg(0x3366cc), System.currentTimeMillis() - 86400000L);
        java.util.regex.Matcher id = java.util.regex.Pattern.compile("\"id\":\"?(\\d+)").matcher(reply);
        id.find();
        pictureId = id.group(1);
        CloudSession.upload("picture", "sea.jpg", CloudSession.jpeg(0x22aa44), System.currentTimeMillis() - 3600000L);
        // a user who has introduced herself (with a name): the app asks her directly to join a shared album
        post(CloudSession.USER + ":" + CloudSession.PASSWORD, "profile/generic", "update",
                "{\"data\":{\"user\":{\"generic\":{\"firstname\":\"Bob\"}}}}");
        // montages are active for the account (the app reads the user's features at sign-in)
        post(CloudSession.USER + ":" + CloudSession.PASSWORD, "features/montages", "activate", "{}");
    }

    @AfterClass
    public static void stopServer() {
        CloudSession.stopServer();
    }

    @Test
    public void createRenameAndDeleteAlbum() throws Exception {
        AndroidMainScreen main = CloudSession.signInToMainScreen();
        CloudSession.refreshAsScheduler(RefreshablePluginManager.GALLERY_ID);
        GalleryAlbumsFragment albums = openAlbumTab(main);

        // create: menu, name, pick the two pictures, done
        Intent pick = createAlbumNamed(main, "Holiday");
        Activity picker = CloudSession.follow();
        RecyclerView grid = CloudSession.waitFor(() -> laidOutList(picker.getWindow().getDecorView(), 2));
        grid.getChildAt(0).performClick();
        grid.getChildAt(1).performClick();
        CloudSession.clickBarMenuItem(picker, 1); // the picker's done action
        shadowOf(main).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        RecyclerView list = albums.getView().findViewById(R.id.actlabel_list);
        CloudSession.waitFor(() -> CloudSession.texts(laidOut(list)).contains("Holiday"));
        JSONArray items = CloudSession.serverAlbum("Holiday").getJSONArray("items");
        assertEquals(2, items.length());

        // inside the album: its menu sets the cover to the picture that is not the cover yet
        laidOut(list).getChildAt(0).performClick();
        Activity album = CloudSession.follow();
        assertEquals(AndroidAlbumCollectionScreen.class, album.getClass());
        // its grid fills the screen below the album's header
        View content = album.findViewById(android.R.id.content);
        content.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        content.layout(0, 0, 1080, 1920);
        assertEquals(1920 - album.findViewById(R.id.appbar).getHeight(),
                CloudSession.find(content, RecyclerView.class).get(0).getHeight());
        CloudSession.clickBarMenuItem(album, R.id.menu_label_setcover);
        Intent pickCover = CloudSession.waitFor(() -> shadowOf(album).peekNextStartedActivityForResult() != null
                ? shadowOf(album).getNextStartedActivityForResult().intent : null);
        Activity coverPicker = CloudSession.follow();
        RecyclerView covers = CloudSession.waitFor(() -> laidOutList(coverPicker.getWindow().getDecorView(), 2));
        covers.getChildAt(0).performClick();
        CloudSession.clickBarMenuItem(coverPicker, 1);
        long[] chosen = shadowOf(coverPicker).getResultIntent().getLongArrayExtra(AndroidPickItemsFromSource.RESULT_ITEM_IDS);
        String cover = MediaMetadataUtils.getGuidFromLuid(chosen[0], Controller.getInstance().getRefreshablePluginManager()
                .getRefreshablePlugin(RefreshablePluginManager.GALLERY_ID).getMetadataTable());
        assertNotEquals(cover, CloudSession.serverAlbum("Holiday").getString("coverid"));
        shadowOf(album).receiveResult(pickCover, shadowOf(coverPicker).getResultCode(), shadowOf(coverPicker).getResultIntent());
        CloudSession.waitFor(() -> cover.equals(CloudSession.serverAlbum("Holiday").optString("coverid")));

        // a selected picture of the album is removed from it
        RecyclerView albumGrid = CloudSession.waitFor(() -> laidOutList(album.getWindow().getDecorView(), 2));
        albumGrid.getChildAt(0).performLongClick();
        CloudSession.clickBarMenuItem(album, R.id.menuid_multiselect_removefromlabel);
        assertEquals("Removing 1 item from Holiday", ShadowToast.getTextOfLatestToast());
        CloudSession.waitFor(() -> CloudSession.serverAlbum("Holiday").optJSONArray("items").length() == 1);
        album.finish();

        // rename from the album's row menu
        rowMenu(list).getMenu().performIdentifierAction(R.id.menu_label_rename, 0);
        answerDialog("Summer 2026");
        CloudSession.waitFor(() -> CloudSession.texts(laidOut(list)).contains("Summer 2026"));
        assertNull(CloudSession.serverAlbum("Holiday"));
        assertNotNull(CloudSession.serverAlbum("Summer 2026"));

        // delete from the row menu, confirmed
        rowMenu(list).getMenu().performIdentifierAction(R.id.menu_label_delete, 0);
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        CloudSession.waitFor(() -> laidOut(list).getAdapter().getItemCount() == 0);
        // the row goes at once (marked deleted locally); the server deletes it later, in LabelDeleteTask
        CloudSession.waitFor(() -> CloudSession.serverAlbum("Summer 2026") == null);
    }

    @Test
    public void emptyAlbumNameIsRefused() throws Exception {
        AndroidMainScreen main = CloudSession.signInToMainScreen();
        openAlbumTab(main);
        // the bar's menu offers New album, and no Add album that would do nothing
        shadowOf(android.os.Looper.getMainLooper()).idle();
        List<String> titles = new java.util.ArrayList<>();
        for (androidx.appcompat.widget.Toolbar bar : CloudSession.find(main.getWindow().getDecorView(), androidx.appcompat.widget.Toolbar.class)) {
            for (int i = 0; i < bar.getMenu().size(); i++) {
                if (bar.getMenu().getItem(i).isVisible()) {
                    titles.add(String.valueOf(bar.getMenu().getItem(i).getTitle()));
                }
            }
        }
        assertTrue(titles.toString(), titles.contains("New album"));
        assertThrows(AssertionError.class, () -> CloudSession.clickBarMenuItem(main, R.id.menuid_addlabel)); // its holder is hidden
        CloudSession.clickBarMenuItem(main, R.id.menuid_label_create);
        answerDialog("");
        assertEquals("Please enter a name", ShadowToast.getTextOfLatestToast());
        assertNull(CloudSession.nextStarted()); // no picker
        assertNull(CloudSession.serverAlbum(""));
    }

    @Test
    public void recurringLabelCheckRunsWhenItsJobFires() throws Exception {
        CloudSession.signInToMainScreen();
        // the upgrade step checks the album counts once and schedules the recurring check
        assertTrue(new TriggerLabelCountFixer().upgrade());

        // the check's job fires, as android-job runs it: its service is made and runs the check
        assertEquals(Job.Result.SUCCESS, CloudSession.runJob("SingleLabelMisalignmentFixerJob"));
    }

    @Test
    public void joinSharedAlbumFromInvitationLink() throws Exception {
        LocalSapiServer.running().addUser("alice", "pw-a");
        String labelId = post("alice:pw-a", "label", "save", "{\"data\":{\"name\":\"Party\"}}").getString("labelid");
        String link = post("alice:pw-a", "media/set", "save", "{\"data\":{\"set\":{\"labelid\":\"" + labelId + "\"}}}").getString("url");
        CloudSession.signInToMainScreen();
        // the user allowed what the home screen asks for (it handles links only then)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_CONTACTS,
                android.Manifest.permission.WRITE_CONTACTS);

        // the invitation link opens the app, whose home screen goes on to the shared albums screen
        Robolectric.buildActivity(AndroidSplashScreen.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup();
        assertEquals(AndroidMainScreen.class, CloudSession.follow().getClass());
        Activity shared = CloudSession.follow();
        View joiner = CloudSession.waitFor(() -> {
            View v = shared.findViewById(R.id.familyjoinerwidget);
            return v != null && v.isShown() ? v : null;
        });
        List<android.widget.Button> buttons = CloudSession.find(joiner, android.widget.Button.class);
        buttons.get(buttons.size() - 1).performClick(); // accept
        Activity album = CloudSession.follow();
        assertEquals(AndroidAlbumCollectionScreen.class, album.getClass());
        assertEquals("Party", ((android.widget.TextView) album.findViewById(R.id.cover_txt_album_name)).getText().toString());
        JSONArray members = CloudSession.serverAlbum("Party").getJSONArray("users");
        assertEquals("bob", members.getJSONObject(1).getString("userid"));

        // the album's menu shows its members, whose menu leaves it
        CloudSession.clickBarMenuItem(album, R.id.menu_label_view_members);
        Activity membersScreen = CloudSession.follow();
        android.widget.ListView list = membersScreen.findViewById(R.id.members_list);
        CloudSession.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        CloudSession.waitFor(() -> CloudSession.texts(list).contains("Owner")); // alice's row, in a word that fits an album
        CloudSession.clickBarMenuItem(membersScreen, R.id.menuid_label_leave);
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        CloudSession.waitFor(() -> CloudSession.serverAlbum("Party") == null); // she is no member any more
        assertTrue(membersScreen.isFinishing());
    }

    @Test
    public void playMontageFromAlbumHeader() throws Exception {
        String labelId = post(CloudSession.USER + ":" + CloudSession.PASSWORD, "label", "save", "{\"data\":{\"name\":\"Trip\",\"items\":[\"" + pictureId + "\"]}}").getString("labelid");
        CloudSession.signInToMainScreen();
        CloudSession.refreshAsScheduler(RefreshablePluginManager.GALLERY_ID);
        // the album opens as a click on it in the album list opens it
        Controller.getInstance().getDisplayManager().showLabel(Controller.getInstance().getLabels().getLabelByGuid(labelId), null);
        Activity album = CloudSession.follow();
        View play = album.findViewById(R.id.cover_items_play_montage);
        CloudSession.waitFor(play::isShown); // montages are active for the account
        play.performClick();
        Activity montage = CloudSession.follow();
        assertEquals(AndroidMontageScreen.class, montage.getClass());
        android.webkit.WebView player = CloudSession.find(montage.getWindow().getDecorView(), android.webkit.WebView.class).get(0);
        String url = CloudSession.waitFor(() -> shadowOf(player).getLastLoadedUrl());
        assertTrue(url, url.startsWith("http://127.0.0.1:8088/morphcast/") && url.contains("labelid=" + labelId));
    }

    @Test
    public void memberSeesTheItemsOfAJoinedAlbum() throws Exception {
        // carol shares an album of two of her pictures; the user has joined it
        LocalSapiServer.running().addUser("carol", "pw-c");
        String tent = itemId(CloudSession.upload("carol:pw-c", "picture", "tent.jpg", CloudSession.jpeg(0xaa3322), System.currentTimeMillis() - 7200000L));
        String lake = itemId(CloudSession.upload("carol:pw-c", "picture", "lake.jpg", CloudSession.jpeg(0x2233aa), System.currentTimeMillis() - 10800000L));
        String labelId = post("carol:pw-c", "label", "save", "{\"data\":{\"name\":\"Picnic\",\"items\":[\"" + tent + "\",\"" + lake + "\"]}}").getString("labelid");
        String link = post("carol:pw-c", "media/set", "save", "{\"data\":{\"set\":{\"labelid\":\"" + labelId + "\"}}}").getString("url");
        post(CloudSession.USER + ":" + CloudSession.PASSWORD, "label", "join&token=" + link.replaceAll(".*joinLabelToken=([^&]*).*", "$1"), "{}");
        AndroidMainScreen main = CloudSession.signInToMainScreen();
        CloudSession.refreshAsScheduler(RefreshablePluginManager.GALLERY_ID);

        // Share tab, its shared albums, the album: its grid shows carol's two pictures
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.navigation_bar_share);
        RecyclerView cards = CloudSession.waitFor(() -> main.findViewById(R.id.share_recyclerview));
        row(cards, "Shared albums").performClick();
        Activity shared = CloudSession.follow();
        row(CloudSession.waitFor(() -> laidOutList(shared.getWindow().getDecorView(), 1)), "Picnic").performClick();
        Activity album = CloudSession.follow();
        assertEquals(AndroidAlbumCollectionScreen.class, album.getClass());
        RecyclerView grid = CloudSession.waitFor(() -> laidOutList(album.getWindow().getDecorView(), 2));
        assertEquals(2, grid.getAdapter().getItemCount());
    }

    @Test
    public void updatedAlbumGridFollowsItsItems() throws Exception {
        String island = itemId(CloudSession.upload("picture", "island.jpg", CloudSession.jpeg(0xcc9933), System.currentTimeMillis() - 2 * 86400000L));
        post(CloudSession.USER + ":" + CloudSession.PASSWORD, "label", "save", "{\"data\":{\"name\":\"Islands\",\"items\":[\"" + pictureId + "\",\"" + island + "\"]}}");
        AndroidMainScreen main = CloudSession.signInToMainScreen();
        CloudSession.refreshAsScheduler(RefreshablePluginManager.GALLERY_ID);
        row(openAlbumTab(main).getView().findViewById(R.id.actlabel_list), "Islands").performClick();
        Activity album = CloudSession.follow();
        RecyclerView grid = CloudSession.waitFor(() -> laidOutList(album.getWindow().getDecorView(), 2));

        // "Add to" of its menu, with the newest picture (the one not in it): the grid shows three
        CloudSession.clickBarMenuItem(album, R.id.menu_label_addto);
        Intent pick = CloudSession.waitFor(() -> shadowOf(album).peekNextStartedActivityForResult() != null
                ? shadowOf(album).getNextStartedActivityForResult().intent : null);
        Activity picker = CloudSession.follow();
        CloudSession.waitFor(() -> laidOutList(picker.getWindow().getDecorView(), 3)).getChildAt(0).performClick();
        CloudSession.clickBarMenuItem(picker, 1); // the picker's done action
        shadowOf(album).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        CloudSession.waitFor(() -> CloudSession.serverAlbum("Islands").optJSONArray("items").length() == 3);
        CloudSession.waitFor(() -> grid.getAdapter().getItemCount() == 3);

        // "Remove from album" of a selected picture: the grid shows two again
        laidOut(grid).getChildAt(0).performLongClick();
        CloudSession.clickBarMenuItem(album, R.id.menuid_multiselect_removefromlabel);
        CloudSession.waitFor(() -> CloudSession.serverAlbum("Islands").optJSONArray("items").length() == 2);
        CloudSession.waitFor(() -> grid.getAdapter().getItemCount() == 2);
    }

    private static JSONObject post(String credentials, String resource, String action, String body) throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(
                "http://127.0.0.1:8088/sapi/" + resource + "?action=" + action).openConnection();
        c.setDoOutput(true);
        c.setRequestMethod("POST");
        c.setRequestProperty("Authorization", "Basic " + java.util.Base64.getEncoder().encodeToString(credentials.getBytes("UTF-8")));
        c.setRequestProperty("Content-Type", "application/json");
        c.getOutputStream().write(body.getBytes("UTF-8"));
        java.util.Scanner in = new java.util.Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A");
        return new JSONObject(in.next()).getJSONObject("data");
    }

    private static GalleryAlbumsFragment openAlbumTab(AndroidMainScreen main) {
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.navigation_bar_album);
        return CloudSession.waitFor(() -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f instanceof GalleryAlbumsFragment && f.isVisible()) {
                    return (GalleryAlbumsFragment) f;
                }
            }
            return null;
        });
    }

    private static Intent createAlbumNamed(AndroidMainScreen main, String name) {
        CloudSession.clickBarMenuItem(main, R.id.menuid_label_create);
        answerDialog(name);
        return CloudSession.waitFor(() -> shadowOf(main).peekNextStartedActivityForResult() != null
                ? shadowOf(main).peekNextStartedActivityForResult().intent : null);
    }

    private static void answerDialog(String text) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.alert_dialog_edit_text)).setText(text);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static ActionMenuView rowMenu(RecyclerView list) {
        return CloudSession.find(laidOut(list).getChildAt(0), ActionMenuView.class).get(0);
    }

    /** The first list under root, laid out, once it shows that many rows whose views are bound. */
    private static RecyclerView laidOutList(View root, int rows) {
        List<RecyclerView> lists = CloudSession.find(root, RecyclerView.class);
        if (lists.isEmpty() || lists.get(0).getAdapter() == null || lists.get(0).getAdapter().getItemCount() < rows) {
            return null;
        }
        RecyclerView list = laidOut(lists.get(0));
        for (int i = 0; i < rows; i++) {
            if (list.getChildCount() <= i || !list.getChildAt(i).isClickable()) {
                return null;
            }
        }
        return list;
    }

    private static String itemId(String uploadReply) {
        java.util.regex.Matcher id = java.util.regex.Pattern.compile("\"id\":\"?(\\d+)").matcher(uploadReply);
        id.find();
        return id.group(1);
    }

    /** The menu of the action mode the screen shows. */
}
