package com.gallavio.android.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import be.basecompany.basecloud.R;

import com.gallavio.android.CloudSession;
import com.gallavio.client.refreshable.RefreshablePluginManager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * Job 20 (people / places / scenes search): a picture is in a place label on the server; after the
 * scheduled refresh, Search from the home screen's menu shows the places suggestion, and typing the
 * place's name leaves only that picture in the results.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @BeforeClass
    public static void uploadPictures() throws Exception {
        CloudSession.startServer();
        long day = 24L * 3600 * 1000;
        String reply = CloudSession.upload("picture", "beach.jpg", CloudSession.jpeg(0x3366cc), System.currentTimeMillis() - 2 * day);
        CloudSession.upload("picture", "forest.jpg", CloudSession.jpeg(0x33cc66), System.currentTimeMillis() - day);
        java.util.regex.Matcher id = java.util.regex.Pattern.compile("\"id\":\"?(\\d+)").matcher(reply);
        id.find();
        // the server's place recognition put the beach picture in a place label
        post("label", "save", "{\"data\":{\"name\":\"Paris\",\"origin\":\"geolocalized\",\"items\":[\"" + id.group(1) + "\"]}}");
    }

    @AfterClass
    public static void stopServer() {
        CloudSession.stopServer();
    }

    @Test
    public void searchPlaceFromMainMenu() {
        AndroidMainScreen main = CloudSession.signInToMainScreen();
        CloudSession.refreshAsScheduler(RefreshablePluginManager.GALLERY_ID);

        shadowOf(main).clickMenuItem(R.id.menuid_new_search);
        Activity search = CloudSession.follow();
        assertEquals(AndroidSearchScreen.class, search.getClass());
        CloudSession.waitFor(() -> search.findViewById(R.id.places_container).isShown());

        ((SearchView) search.findViewById(R.id.search_view)).setQuery("Paris", false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the field waits for a pause in typing
        View results = search.findViewById(R.id.search_result_container);
        CloudSession.waitFor(results::isShown);
        RecyclerView grid = results.findViewById(R.id.fullsource_gridview);
        CloudSession.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 1);
        assertFalse(search.findViewById(R.id.search_suggestion_container).isShown());
    }

    private static void post(String resource, String action, String body) throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(
                "http://127.0.0.1:8088/sapi/" + resource + "?action=" + action).openConnection();
        c.setDoOutput(true);
        c.setRequestMethod("POST");
        c.setRequestProperty("Authorization", "Basic " + java.util.Base64.getEncoder().encodeToString(
                (CloudSession.USER + ":" + CloudSession.PASSWORD).getBytes("UTF-8")));
        c.setRequestProperty("Content-Type", "application/json");
        c.getOutputStream().write(body.getBytes("UTF-8"));
        assertEquals(200, c.getResponseCode());
    }
}
