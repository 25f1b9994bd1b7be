/*
 * Drives the album screens against a local server started once for the class. Each test sets up
 * albums and items through the server's JSON API with post, signs the app's user in, and refreshes
 * the gallery source as the scheduler would. It then opens a screen through the app's router or
 * the label handler and checks what the screen shows or what the server holds afterwards. Server
 * ids from post or the upload replies are turned into the app's local ids before they are handed
 * to the app.
 */
package com.gallavio.android.activities;

import static com.gallavio.android.CloudSession.laidOut;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import be.basecompany.basecloud.R;

import com.gallavio.android.CloudSession;
import com.gallavio.client.controller.AddToLabelHandler;
import com.gallavio.client.controller.Controller;
import com.gallavio.client.entity.Member;
import com.gallavio.client.refreshable.RefreshablePlugin;
import com.gallavio.client.refreshable.RefreshablePluginManager;
import com.gallavio.org.json.me.JSONArray;
import com.gallavio.org.json.me.JSONObject;
import com.gallavio.storage.QueryResult;
import com.gallavio.storage.Table;
import com.gallavio.storage.Tuple;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;
import java.util.Vector;

import localserver.LocalSapiServer;

/**
 * The album screens the router opens: the members of a shared album ("View members" of its
 * menu) and the album picker of "Add to album", whose choice adds the item on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class AlbumScreensTest {

    /**
     * Runs once before all tests of the class; stop shuts the same server down after the last one.
     */
    @BeforeClass
    public static void start() throws Exception {
        CloudSession.startServer();
    }

    @AfterClass
    public static void stop() {
        CloudSession.stopServer();
    }

    @Test
    public void membersScreenListsTheAlbumMembers() throws Exception {
        LocalSapiServer.running().addUser("alice", "pw-a");
        // Alice creates the album Party, and the reply's data holds its server id under labelid.
        String labelId = post("alice:pw-a", "label", "save", "", "{\"data\":{\"name\":\"Party\"}}").getString("labelid");
        // Sharing the album returns an invite address whose joinLabelToken parameter lets another
        // user join.
        String link = post("alice:pw-a", "media/set", "save", "", "{\"data\":{\"set\":{\"labelid\":\"" + labelId + "\"}}}").getString("url");
        // Keeps only the value of joinLabelToken, up to the next & or the end of the address; an
        // address without it comes back whole from replaceAll.
        String token = link.replaceAll(".*joinLabelToken=([^&]*).*", "$1");
        // The app's own user joins, so the album has two members: Alice and that user.
        post(CloudSession.USER + ":" + CloudSession.PASSWORD, "label", "join", "&token=" + token, "{}");
        CloudSession.signInToMainScreen();
        // The refresh comes before the lookup by guid below, so the app has the joined album.
        CloudSession.refreshAsScheduler(RefreshablePluginManager.GALLERY_ID);

        // as the album's menu "View members" shows it
        Map<String, Object> params = new HashMap<>();
        // The router takes the album's local id, found here from its server id.
        params.put("EXTRA_LABEL_ID", Controller.getInstance().getLabels().getLabelByGuid(labelId).getId());
        Controller.getInstance().getDisplayManager().showScreen(Controller.ScreenID.LABEL_MEMBERS_SCREEN_ID, params);
        Activity screen = CloudSession.follow();
        ListView list = screen.findViewById(R.id.members_list);
        // The list gets its adapter after the screen starts, so the rows are read only once it
        // exists.
        CloudSession.waitFor(() -> list.getAdapter() != null);

        // Sets compare the user ids without regard to order or duplicates.
        TreeSet<String> shown = new TreeSet<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            shown.add(((Member) list.getAdapter().getItem(i)).getUserId());
        }
        TreeSet<String> onServer = new TreeSet<>();
        JSONArray users = CloudSession.serverAlbum("Party").getJSONArray("users");
        for (int i = 0; i < users.length(); i++) {
            onServer.add(users.getJSONObject(i).getString("userid"));
        }
        // Checks that the server really has both members, so an empty screen cannot pass by
        // matching an empty server list.
        assertEquals(2, onServer.size());
        assertEquals(onServer, shown);
    }

    @Test
    public void pickerAddsTheItemToTheChosenAlbum() throws Exception {
        // Two pictures dated a day (86400000 ms) and an hour ago; pictureId pulls each one's
        // server id from the upload reply.
        String inAlbum = pictureId(CloudSession.upload("picture", "beach.jpg", CloudSession.jpeg(0x3366cc), System.currentTimeMillis() - 86400000L));
        String toAdd = pictureId(CloudSession.upload("picture", "sea.jpg", CloudSession.jpeg(0x22aa44), System.currentTimeMillis() - 3600000L));
        // albums without items are not listed: Trip holds one picture already
        post(CloudSession.USER + ":" + CloudSession.PASSWORD, "label", "save", "", "{\"data\":{\"name\":\"Trip\",\"items\":[\"" + inAlbum + "\"]}}");
        AndroidMainScreen main = CloudSession.signInToMainScreen();
        CloudSession.refreshAsScheduler(RefreshablePluginManager.GALLERY_ID);
        RefreshablePlugin gallery = Controller.getInstance().getRefreshablePluginManager().getRefreshablePlugin(RefreshablePluginManager.GALLERY_ID);
        Vector<Long> items = new Vector<>();
        // The handler takes local ids, so the server id of sea.jpg is looked up in the gallery's
        // metadata table.
        items.add(itemId(gallery, toAdd));

        // "Add to album" of the selected picture
        new AddToLabelHandler(gallery, Controller.getInstance()).handlePromptLabelPickerForItems(items, main, -1L);
        // Drains the activities main started for a result until the picker's intent turns up, and
        // keeps it to relay the result later; returning null keeps waitFor polling.
        Intent pick = CloudSession.waitFor(() -> {
            // the first screens of the sign-in flow were started for a result too
            for (org.robolectric.shadows.ShadowActivity.IntentForResult r; (r = shadowOf(main).getNextStartedActivityForResult()) != null; ) {
                if (r.intent.getComponent().getClassName().equals(AndroidLabelPickerScreen.class.getName())) {
                    return r.intent;
                }
            }
            return null;
        });
        Activity picker = CloudSession.follow();
        assertEquals(AndroidLabelPickerScreen.class, picker.getClass());
        // Waits until the picker's first RecyclerView exists and is laid out.
        RecyclerView list = CloudSession.waitFor(() -> {
            java.util.List<RecyclerView> lists = CloudSession.find(picker.getWindow().getDecorView(), RecyclerView.class);
            return lists.isEmpty() ? null : laidOut(lists.get(0));
        });
        // Polls the laid-out rows for the one whose texts include Trip.
        View row = CloudSession.waitFor(() -> {
            for (int i = 0; i < laidOut(list).getChildCount(); i++) {
                if (CloudSession.texts(list.getChildAt(i)).contains("Trip")) {
                    return list.getChildAt(i);
                }
            }
            return null;
        });
        row.performClick();
        // Hands the picker's result code and intent back to main, as the system does when the
        // picker finishes.
        shadowOf(main).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // Trip held one picture, so a count of two means sea.jpg was added; a failed read of the
        // album counts as not yet.
        CloudSession.waitFor(() -> {
            try {
                return CloudSession.serverAlbum("Trip").getJSONArray("items").length() == 2;
            } catch (Exception e) {
                return false;
            }
        });
    }

    /**
     * Returns the digits after the first "id": in the reply, with or without a quote before them;
     * a reply without such an id makes group throw IllegalStateException.
     */
    private static String pictureId(String uploadReply) {
        java.util.regex.Matcher id = java.util.regex.Pattern.compile("\"id\":\"?(\\d+)").matcher(uploadReply);
        id.find();
        return id.group(1);
    }

    /** The local id of the item with that server id. */
    private static long itemId(RefreshablePlugin plugin, String guid) throws Exception {
        // Scans every row for a guid column equal to the server id and returns the key of the
        // first match. The finally blocks close the query before the table, and an id that is
        // never found ends in AssertionError.
        Table table = plugin.getMetadataTable();
        table.open();
        try {
            QueryResult all = table.query();
            try {
                while (all.hasMoreElements()) {
                    Tuple t = all.nextElement();
                    if (guid.equals(t.getStringFieldOrNullIfUndefined(t.getColIndexOrThrow("guid")))) {
                        return (Long) t.getKey();
                    }
                }
                throw new AssertionError("no item " + guid);
            } finally {
                all.close();
            }
        } finally {
            table.close();
        }
    }

    /**
     * Sends body as JSON to /sapi/resource?action=action with query appended as is, so query must
     * be empty or start with &: label, join and &token=t give /sapi/label?action=join&token=t.
     * Credentials are user:password, sent as HTTP Basic.
     */
    private static JSONObject post(String credentials, String resource, String action, String query, String body) throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(
                "http://127.0.0.1:8088/sapi/" + resource + "?action=" + action + query).openConnection();
        c.setDoOutput(true);
        c.setRequestMethod("POST");
        c.setRequestProperty("Authorization", "Basic " + java.util.Base64.getEncoder().encodeToString(credentials.getBytes("UTF-8")));
        c.setRequestProperty("Content-Type", "application/json");
        c.getOutputStream().write(body.getBytes("UTF-8"));
        // The \A delimiter makes next() return the whole reply, and only its data object is
        // returned.
        java.util.Scanner in = new java.util.Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A");
        return new JSONObject(in.next()).getJSONObject("data");
    }

}
