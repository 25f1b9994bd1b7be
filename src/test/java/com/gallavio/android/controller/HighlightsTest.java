/*
 * Tests of the highlights tab and the album picker, driven against a local server started once for
 * the whole class. A test signs in to the main screen, runs the gallery refresh as the scheduler
 * would, selects the highlights tab and then polls the tab's list until the expected rows, covers
 * or cards appear. Results of activities started for a result are handed back to the main screen
 * by hand with receiveResult, so the picker or preview result reaches it. Uploads and albums stay
 * on the shared server, so later tests see them: the first test checks the "Family" album count
 * (one item, then three), and the second test adds its pictures far from today so they stay out of
 * this day's flashback.
 */
package com.gallavio.android.controller;

import static com.gallavio.android.CloudSession.laidOut;
import static com.gallavio.android.CloudSession.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.ActionMenuView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import be.basecompany.basecloud.R;

import com.gallavio.android.CloudSession;
import com.gallavio.android.FakeMediaStore;
import com.gallavio.android.activities.AndroidLabelPickerScreen;
import com.gallavio.android.activities.AndroidMainScreen;
import com.gallavio.android.activities.AndroidPicOfTheDayPreviewScreen;
import com.gallavio.android.activities.AndroidSelectiveUploadScreen;
import com.gallavio.android.adapters.FeatureHint;
import com.gallavio.android.adapters.HighlightsFeatureHintAdapter;
import com.gallavio.android.fragments.HighlightsFragment;
import com.gallavio.client.controller.Controller;
import com.gallavio.client.controller.NotificationTriggerFactory;
import com.gallavio.client.controller.UnprotectedItemsNotifier;
import com.gallavio.client.refreshable.RefreshablePluginManager;
import com.gallavio.client.source.Labels;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;

/**
 * Highlights: the server makes a flashback of the pictures taken on this day in earlier
 * years; after the scheduler's refresh the HIGHLIGHT tab of the home screen shows it with its
 * cover, with the server's picture of the day above it. The picture of the day opens at full size
 * and "Go to date" shows it in the gallery; the flashback is saved into an album. A highlight is
 * saved as a new album, named in the album picker.
 */
@RunWith(RobolectricTestRunner.class)
public class HighlightsTest {

    /**
     * Runs once before any test. The two pictures dated a year back, one minute apart, are what
     * the server's "On this day" flashback is built from. The third picture, taken now, goes into
     * the "Family" album, so that album starts with one item.
     */
    @BeforeClass
    public static void uploadPicturesOfAYearAgo() throws Exception {
        CloudSession.startServer();
        Calendar yearAgo = Calendar.getInstance();
        yearAgo.add(Calendar.YEAR, -1);
        CloudSession.upload("picture", "birthday.jpg", CloudSession.jpeg(0xcc6633), yearAgo.getTimeInMillis());
        CloudSession.upload("picture", "cake.jpg", CloudSession.jpeg(0x6633cc), yearAgo.getTimeInMillis() + 60000);
        // The reply is searched for "id": followed by optional quote and digits; find() must run
        // before group(1), which throws when no match was attempted.
        java.util.regex.Matcher today = java.util.regex.Pattern.compile("\"id\":\"?(\\d+)").matcher(
                CloudSession.upload("picture", "today.jpg", CloudSession.jpeg(0x33cc66), System.currentTimeMillis()));
        today.find();
        CloudSession.post("label", "save", "{\"data\":{\"name\":\"Family\",\"items\":[\"" + today.group(1) + "\"]}}");
    }

    @AfterClass
    public static void stopServer() {
        CloudSession.stopServer();
    }

    @Test
    public void flashbackAndPictureOfTheDayShownOnHighlightTab() throws Exception {
        AndroidMainScreen main = CloudSession.signInToMainScreen();
        // Brings the server's highlights into the app; without it the tab has no flashback or
        // picture of the day to show.
        CloudSession.refreshAsScheduler(RefreshablePluginManager.GALLERY_ID);
        RecyclerView list = highlightsList(main);
        CloudSession.waitFor(() -> CloudSession.texts(laidOut(list)).contains("On this day"));
        CloudSession.waitFor(() -> CloudSession.texts(laidOut(list)).contains("Photo of the day"));
        // the flashback's cover is loaded from the server
        CloudSession.waitFor(() -> hasBitmap(row(list, "On this day").findViewById(R.id.rowlabel_cover)));

        // a cancelled "Save as album" saves nothing and keeps the highlight
        menuOf(row(list, "On this day"), R.id.rowlabel_menu).performIdentifierAction(R.id.menuid_highlight_save, 0);
        // A cancelled result for the picker's own intent is how the main screen hears that no
        // album was chosen; the album must still hold its single picture.
        ShadowActivity.IntentForResult pick = pickerStarted(main);
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        assertEquals(1, serverAlbumItems("Family"));

        menuOf(row(list, "On this day"), R.id.rowlabel_menu).performIdentifierAction(R.id.menuid_highlight_save, 0);
        pick = pickerStarted(main);
        // Second try: the picker is actually followed, and its first list is awaited before a row
        // is tapped, since the picker fills it after starting.
        Activity picker = CloudSession.follow();
        assertEquals(AndroidLabelPickerScreen.class, picker.getClass());
        RecyclerView albums = CloudSession.waitFor(() -> {
            java.util.List<RecyclerView> lists = CloudSession.find(picker.getWindow().getDecorView(), RecyclerView.class);
            return lists.isEmpty() ? null : laidOut(lists.get(0));
        });
        row(albums, "Family").performClick();
        // The picker's result code and intent are passed back by hand; the two flashback pictures
        // then join the one already there, so 1 + 2 = 3.
        shadowOf(main).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        CloudSession.waitFor(() -> serverAlbumItems("Family") == 3);

        // the picture of the day opens at full size; "Go to date" shows the gallery
        View cover = ((ViewGroup) ((ViewGroup) laidOut(list).findViewById(R.id.pic_of_the_day_cover)).getChildAt(0)).getChildAt(0);
        cover.performClick();
        ShadowActivity.IntentForResult open = CloudSession.waitFor(() -> shadowOf(main).getNextStartedActivityForResult());
        assertEquals(134, open.requestCode);
        Activity preview = CloudSession.follow();
        assertEquals(AndroidPicOfTheDayPreviewScreen.class, preview.getClass());
        CloudSession.waitFor(() -> ((ImageView) preview.findViewById(R.id.pic_of_the_day_preview_image)).getDrawable() != null);
        CloudSession.clickBarMenuItem(preview, R.id.menuid_pic_of_the_day_go_to_date);
        // Only the result code goes back, with no data; after "Go to date" that is enough for the
        // main screen to switch the bottom navigation to the gallery.
        shadowOf(main).receiveResult(open.intent, shadowOf(preview).getResultCode(), null);
        BottomNavigationView navigation = main.findViewById(R.id.bottom_navigation);
        CloudSession.waitFor(() -> navigation.getSelectedItemId() == R.id.navigation_bar_gallery);
    }

    /** "Save as album" into a new album: the picker asks its name, the highlight's first; an empty name is refused. */
    @Test
    public void highlightSavedAsNewAlbum() throws Exception {
        // a highlight (origin flashback) of two pictures of another day; the day's flashback stays for the test above
        long before = System.currentTimeMillis() - 40 * 86400000L;
        String dune = pictureId(CloudSession.upload("picture", "dune.jpg", CloudSession.jpeg(0xccaa66), before));
        String shell = pictureId(CloudSession.upload("picture", "shell.jpg", CloudSession.jpeg(0x66aacc), before + 60000));
        // The "flashback" origin is what makes the server list this album as a highlight card
        // rather than a plain album.
        CloudSession.post("label", "save", "{\"data\":{\"name\":\"Last summer\",\"origin\":\"flashback\",\"items\":[\"" + dune + "\",\"" + shell + "\"]}}");
        AndroidMainScreen main = CloudSession.signInToMainScreen();
        CloudSession.refreshAsScheduler(RefreshablePluginManager.GALLERY_ID);
        RecyclerView list = highlightsList(main);
        // its card comes after the day's cards: the user scrolls down to it
        View card = CloudSession.waitFor(() -> {
            for (int i = 0; i < laidOut(list).getChildCount(); i++) {
                if (CloudSession.texts(list.getChildAt(i)).contains("Last summer")) {
                    return list.getChildAt(i);
                }
            }
            list.scrollBy(0, 400);
            return null;
        });
        menuOf(card, R.id.rowlabel_menu).performIdentifierAction(R.id.menuid_highlight_save, 0);
        ShadowActivity.IntentForResult pick = pickerStarted(main);
        Activity picker = CloudSession.follow();
        // the picker reads its albums in the background; the name check of a new album looks through them
        CloudSession.waitFor(() -> CloudSession.find(picker.getWindow().getDecorView(), RecyclerView.class).stream()
                .anyMatch(albums -> albums.getAdapter() != null && albums.getAdapter().getItemCount() > 0));

        // The new-album dialog comes prefilled with the highlight's name; clearing it and
        // confirming must raise the toast and leave the picker open.
        CloudSession.clickBarMenuItem(picker, R.id.menuid_addlabel);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText name = dialog.findViewById(R.id.alert_dialog_edit_text);
        assertEquals("Last summer", name.getText().toString());
        name.setText("");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the posted work from the click before the toast and
        // finishing state are checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("Please enter a name", ShadowToast.getTextOfLatestToast());
        assertFalse(picker.isFinishing());

        CloudSession.clickBarMenuItem(picker, R.id.menuid_addlabel);
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.alert_dialog_edit_text)).setText("Birthday");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(picker.isFinishing());
        shadowOf(main).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // Both pictures are in the new album, and its origin is the default one, not the
        // highlight's "flashback".
        CloudSession.waitFor(() -> serverAlbumItems("Birthday") == 2);
        assertEquals(Labels.Origin.DEFAULT.toString(), CloudSession.serverAlbum("Birthday").optString("origin"));
    }

    /** A cover whose item is not on the device is fetched by id and loaded from the server's url. */
    @Test
    public void coverNotOnTheDeviceLoadsFromTheServer() throws Exception {
        CloudSession.signInToMainScreen();
        // Each album the server lists is checked through its cover id; the later assertTrue keeps
        // the loop from passing on an empty list.
        org.json.JSONArray labels = new org.json.JSONObject(CloudSession.post("label", "get", "{\"data\":{}}"))
                .getJSONObject("data").getJSONArray("labels");
        for (int i = 0; i < labels.length(); i++) {
            long coverId = labels.getJSONObject(i).getLong("coverid");
            assertNotNull(com.gallavio.ui.CompositionRoot.getLabelRemoteBitmapProvider().getCoverBitmap(coverId, null));
        }
        assertTrue(labels.length() > 0);
    }

    /** The feature hint cards change their list on the main thread, in the same turn as the change notice the list draws from. */
    @Test
    public void featureHintCardsChangeTogetherWithTheirNotice() throws Exception {
        // The adapter starts with no items and its observer records the item count at the moment
        // of each change notice.
        HighlightsFeatureHintAdapter hints = new HighlightsFeatureHintAdapter(new java.util.ArrayList<>());
        int[] countAtNotice = {-1};
        hints.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                countAtNotice[0] = hints.getItemCount();
            }
        });
        FeatureHint hint = new FeatureHint(NotificationTriggerFactory.Type.THIS_DEVICE, R.drawable.common_imgapplogo,
                "Back up this phone", "Keep your pictures safe", "Start", () -> { });
        hints.setItems(java.util.Arrays.asList(hint, hint));
        // The pause gives any other thread time to apply the change; the count staying 0 shows the
        // change waits for the main looper.
        Thread.sleep(500);
        // nothing changes before the main thread runs the change
        assertEquals(0, hints.getItemCount());
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // After idling, both the count and the count seen in the notice are 2, so the list swap
        // and its notice ran in the same main-thread task.
        assertEquals(2, hints.getItemCount());
        assertEquals(2, countAtNotice[0]);
    }

    /** With a picture on the device not yet backed up, the highlights tab shows the "secure your stuff" card; a tap opens selective upload. */
    @Test
    public void unprotectedPictureShowsSecureStuffCard() throws Exception {
        CloudSession.signInToMainScreen();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_MEDIA_IMAGES);
        // The fake media store serves this one camera file; registering it under the MediaStore
        // authority sends the app's media queries to it.
        FakeMediaStore.photo = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/IMG_0041.jpg");
        FakeMediaStore.photo.getParentFile().mkdirs();
        Files.write(FakeMediaStore.photo.toPath(), CloudSession.jpeg(0x336699));
        Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
        // the daily check for unprotected items finds the picture not backed up
        new UnprotectedItemsNotifier(Controller.getInstance()).trigger();
        CloudSession.waitFor(() -> Controller.getInstance().getConfiguration().isSecureStuffHasUnprotectedItem());

        // The main screen is taken only after the flag is set; the grid must then show exactly the
        // one written picture.
        AndroidMainScreen main = CloudSession.signInToMainScreen();
        RecyclerView list = highlightsList(main);
        GridView thumbnails = CloudSession.waitFor(() -> laidOut(list).findViewById(R.id.secure_stuff_gridview));
        CloudSession.waitFor(() -> thumbnails.getAdapter() != null && thumbnails.getAdapter().getCount() == 1);
        list.findViewById(R.id.secure_stuff_cardview).performClick();
        assertEquals(AndroidSelectiveUploadScreen.class, CloudSession.follow().getClass());
    }

    /**
     * Selects the highlights tab, then polls for a HighlightsFragment that is visible, since it
     * may not be attached right after the selection; returns its list.
     */
    private static RecyclerView highlightsList(AndroidMainScreen main) {
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.navigation_bar_highlights);
        HighlightsFragment highlights = CloudSession.waitFor(() -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f instanceof HighlightsFragment && f.isVisible()) {
                    return (HighlightsFragment) f;
                }
            }
            return null;
        });
        return highlights.getView().findViewById(R.id.actlabel_list);
    }

    /**
     * Takes started-for-result intents one by one until the album picker's shows up; any other
     * intent met on the way is consumed and dropped.
     */
    private static ShadowActivity.IntentForResult pickerStarted(Activity main) {
        return CloudSession.waitFor(() -> {
            for (ShadowActivity.IntentForResult r; (r = shadowOf(main).getNextStartedActivityForResult()) != null; ) {
                if (r.intent.getComponent().getClassName().equals(AndroidLabelPickerScreen.class.getName())) {
                    return r;
                }
            }
            return null;
        });
    }

    private static String pictureId(String uploadReply) {
        java.util.regex.Matcher id = java.util.regex.Pattern.compile("\"id\":\"?(\\d+)").matcher(uploadReply);
        id.find();
        return id.group(1);
    }

    /**
     * True when any ImageView under the view holds a BitmapDrawable, that is a loaded bitmap
     * rather than no drawable or another kind.
     */
    private static boolean hasBitmap(View view) {
        for (ImageView image : CloudSession.find(view, ImageView.class)) {
            if (image.getDrawable() instanceof BitmapDrawable) {
                return true;
            }
        }
        return false;
    }

    /**
     * The row's action menu; performIdentifierAction on it fires an item as a tap on that entry
     * would.
     */
    private static android.view.Menu menuOf(View row, int id) {
        return ((ActionMenuView) row.findViewById(id)).getMenu();
    }

    /**
     * Gives -1 when the server has no such album and 0 when it has no items array, so waits such
     * as "== 2" keep polling until the album exists and is filled.
     */
    private static int serverAlbumItems(String name) {
        com.gallavio.org.json.me.JSONObject album = CloudSession.serverAlbum(name);
        if (album == null) {
            return -1;
        }
        com.gallavio.org.json.me.JSONArray items = album.optJSONArray("items");
        return items == null ? 0 : items.length();
    }

}
