/*
 * Runs a local cloud server for the whole class, uploads two pictures and files them under place,
 * scene and face labels. It then drives the search screen from the home menu. The one test walks
 * the whole flow in order, so each step relies on the state the earlier ones left. These are the
 * listed labels, the face toggle, the opened label screens and the text typed into the search
 * field. Screen content loads asynchronously, so almost every check polls through
 * CloudSession.waitFor instead of asserting at once.
 */
package com.gallavio.android.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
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
 * People / places / scenes search: the server put the pictures in place, scene and face
 * labels. After the scheduled refresh, Search from the home screen's menu lists the places and
 * scenes, and the people once face grouping is turned on; a tap opens the label. Typing suggests
 * the labels whose names start with the text and leaves only their pictures in the results.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @BeforeClass
    public static void uploadPictures() throws Exception {
        // The server and its uploads live for the whole class; stopServer shuts it after the last
        // test.
        CloudSession.startServer();
        // One day in milliseconds, 24 * 3600 * 1000 = 86,400,000; the two pictures are dated two
        // days and one day back, so they fall on different days.
        long day = 24L * 3600 * 1000;
        // Each upload reply is reduced to the picture's numeric id, which the label bodies below
        // refer to.
        String beach = id(CloudSession.upload("picture", "beach.jpg", CloudSession.jpeg(0x3366cc), System.currentTimeMillis() - 2 * day));
        String forest = id(CloudSession.upload("picture", "forest.jpg", CloudSession.jpeg(0x33cc66), System.currentTimeMillis() - day));
        // the server's place, scene and face recognition put the pictures in labels
        CloudSession.post("label", "save", "{\"data\":{\"name\":\"Paris\",\"origin\":\"geolocalized\",\"items\":[\"" + beach + "\"]}}");
        // The origin decides the section a label appears in, as the test expects: geolocalized
        // under places, tagged under scenes, face under people.
        CloudSession.post("label", "save", "{\"data\":{\"name\":\"Beach\",\"origin\":\"tagged\",\"suggested\":true,\"items\":[\"" + beach + "\"]}}");
        CloudSession.post("label", "save", "{\"data\":{\"name\":\"Anna\",\"origin\":\"face\",\"items\":[\"" + forest + "\"]}}");
        // Turns the tagging feature on for the account on the server.
        CloudSession.post("features/tagging", "activate", "{}");
    }

    @AfterClass
    public static void stopServer() {
        CloudSession.stopServer();
    }

    @Test
    public void searchPeoplePlacesAndScenesFromMainMenu() {
        AndroidMainScreen main = CloudSession.signInToMainScreen();
        // The scheduled gallery refresh is what brings the labels into the app; the search screen
        // has nothing to list before it.
        CloudSession.refreshAsScheduler(RefreshablePluginManager.GALLERY_ID);

        CloudSession.clickBarMenuItem(main, R.id.menuid_new_search);
        Activity search = CloudSession.follow();
        assertEquals(AndroidSearchScreen.class, search.getClass());
        View places = search.findViewById(R.id.places_container);
        View scenes = search.findViewById(R.id.scenes_container);
        View faces = search.findViewById(R.id.faces_container);
        // waitFor polls until the condition holds, because the places and scenes rows fill in
        // asynchronously.
        CloudSession.waitFor(() -> CloudSession.texts(places).contains("Paris"));
        CloudSession.waitFor(() -> CloudSession.texts(scenes).contains("Beach"));

        // people are listed once face grouping is turned on
        CloudSession.waitFor(() -> search.findViewById(R.id.btn_enable_face).isShown());
        // Before face grouping is turned on, the person label must stay hidden even though the
        // server has it.
        assertFalse(CloudSession.texts(faces).contains("Anna"));
        search.findViewById(R.id.btn_enable_face).performClick();
        CloudSession.waitFor(() -> CloudSession.texts(faces).contains("Anna"));

        // a tap on a place opens its pictures
        textView(places, "Paris").performClick();
        // nextStarted yields null until something is started; waitFor returns the first non-null
        // intent.
        Intent opened = CloudSession.waitFor(CloudSession::nextStarted);
        assertEquals(AndroidAlbumCollectionScreen.class.getName(), opened.getComponent().getClassName());
        assertEquals("Paris", opened.getStringExtra("EXTRA_LABEL_NAME"));

        // the people list ("more" of the row) has its face grouping menu
        faces.performClick();
        Activity people = CloudSession.follow();
        assertEquals(AndroidLabelsScreen.class, people.getClass());
        // The labels screen is expected to host the people list as its first fragment.
        Fragment list = ((androidx.fragment.app.FragmentActivity) people).getSupportFragmentManager().getFragments().get(0);
        assertTrue(list instanceof FaceLabelsFragment);
        android.view.Menu menu = new androidx.appcompat.view.menu.MenuBuilder(people);
        // The options menu is built by hand: a fresh MenuBuilder is passed to onCreatePanelMenu,
        // which fills it with the screen's items.
        people.onCreatePanelMenu(android.view.Window.FEATURE_OPTIONS_PANEL, menu);
        // With face grouping now on, the menu offers to turn it off.
        assertEquals("Disable face recognition", menu.findItem(R.id.menuid_face_disable).getTitle().toString());

        // the start of a word suggests the label; letters inside a word suggest nothing
        SearchView field = search.findViewById(R.id.search_view);
        View suggestions = search.findViewById(R.id.search_label_suggestions);
        type(field, "Par");
        CloudSession.waitFor(() -> CloudSession.texts(suggestions).contains("Paris"));
        // Only "Paris" starts with "Par"; "Beach" and "Anna" do not, so exactly one suggestion
        // shows.
        assertEquals(1, CloudSession.texts(suggestions).size());
        // "ari" occurs inside "Paris" but starts no word, so the suggestion list empties and
        // hides.
        type(field, "ari");
        CloudSession.waitFor(() -> !suggestions.isShown());
        type(field, "Par");
        // The condition returns the suggestions view once it lists "Paris" and null before, so
        // waitFor yields the view to tap only when the row exists.
        textView(CloudSession.waitFor(() -> CloudSession.texts(suggestions).contains("Paris") ? suggestions : null), "Paris").performClick();
        opened = CloudSession.waitFor(CloudSession::nextStarted);
        assertEquals("Paris", opened.getStringExtra("EXTRA_LABEL_NAME"));

        type(field, "Paris");
        View results = search.findViewById(R.id.search_result_container);
        CloudSession.waitFor(results::isShown);
        RecyclerView grid = results.findViewById(R.id.fullsource_gridview);
        // The full name shows results instead of suggestions; the grid must hold one item, the
        // beach picture, the only one labelled Paris.
        CloudSession.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 1);
        assertFalse(search.findViewById(R.id.search_suggestion_container).isShown());
    }

    private static void type(SearchView field, String text) {
        // false sets the text without submitting the query, as typing would.
        field.setQuery(text, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the field waits for a pause in typing
        CloudSession.waitFor(() -> true);
    }

    private static View textView(View root, String text) {
        // Returns the first text view under root whose text equals the given text exactly.
        for (android.widget.TextView view : CloudSession.find(root, android.widget.TextView.class)) {
            if (text.equals(view.getText().toString())) {
                return view;
            }
        }
        throw new AssertionError("no " + text);
    }

    private static String id(String uploadReply) {
        // Captures the digits after "id": with or without an opening quote, so both "id":"12" and
        // "id":12 give "12".
        java.util.regex.Matcher id = java.util.regex.Pattern.compile("\"id\":\"?(\\d+)").matcher(uploadReply);
        id.find();
        // If the reply has no id, find() matched nothing and group throws IllegalStateException.
        return id.group(1);
    }
}
