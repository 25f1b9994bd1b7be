/*
 * Exercises the Docs and Music screens end to end against a local server that uploadFiles fills
 * once for the class: two audio files and two documents, all dated a day back. Each test signs in,
 * refreshes one source as the scheduler would, and opens its screen from the main screen's drawer
 * through openFromDrawer, which returns the screen's list once it holds items. Taps then lead
 * through CloudSession.follow to the activity they started. Device parts Robolectric lacks, such
 * as a document viewer, a browser, the player's service binding and media playback, are registered
 * on the shadows before use.
 */
package com.gallavio.android.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;



import androidx.recyclerview.widget.RecyclerView;

import be.basecompany.basecloud.R;

import com.gallavio.android.CloudSession;
import com.gallavio.android.jobs.media.transfer.download.DownloadService;
import com.gallavio.android.services.BackgroundMusicPlayerService;
import com.gallavio.client.controller.Controller;
import com.gallavio.client.refreshable.RefreshablePluginManager;
import com.gallavio.storage.QueryResult;
import com.gallavio.storage.Table;
import com.gallavio.storage.Tuple;
import com.gallavio.ui.itempreviewer.MediaItemPreviewActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.ByteArrayOutputStream;
import java.io.File;

import static org.robolectric.Shadows.shadowOf;

/**
 * The Docs screen lists the documents the server holds, and a document's Open saves it in the chosen
 * folder and views it; the Music screen lists its tracks and
 * plays the one tapped.
 */
@RunWith(RobolectricTestRunner.class)
public class DocsAndMusicTest {

    @BeforeClass
    public static void uploadFiles() throws Exception {
        CloudSession.startServer();
        // 86400000 ms is one day, so every upload is dated a day back.
        long yesterday = System.currentTimeMillis() - 86400000L;
        // Tagged with a title, so the Music screen should show that title.
        CloudSession.upload("audio", "song.mp3", mp3WithTitle("Autumn leaves"), yesterday);
        // An ID3 header with no frames, so this track has no title and should show its file name.
        CloudSession.upload("audio", "tune.mp3", new byte[]{'I', 'D', '3', 3, 0, 0, 0, 0, 0, 1}, yesterday);
        // The content %PDF-1.4 notes is 14 bytes, the size the Docs row check looks for.
        CloudSession.upload("file", "notes.pdf", "%PDF-1.4 notes".getBytes("UTF-8"), yesterday);
        CloudSession.upload("file", "list.txt", "milk, eggs".getBytes("UTF-8"), yesterday);
    }

    @AfterClass
    public static void stopServer() {
        CloudSession.stopServer();
    }

    @Test
    public void docsScreenListsUploadedDocument() {
        RecyclerView list = openFromDrawer(R.id.menuid_mainscreen_docs, RefreshablePluginManager.FILES_ID, DocsScreen.class);
        // Only the two documents belong to the files source; the audio uploads go to Music.
        assertEquals(2, list.getAdapter().getItemCount());
        // each row shows the file's name and size
        CloudSession.waitFor(() -> list.getChildCount() == 2 && list.getChildAt(0).hasOnClickListeners());
        String rows = CloudSession.texts(list).toString();
        assertTrue(rows, rows.contains("notes.pdf") && rows.contains("list.txt") && rows.contains("14"));

        // a tap opens the document's page
        list.getChildAt(0).performClick();
        Activity page = CloudSession.follow();
        assertEquals(MediaItemPreviewActivity.class, page.getClass());
        // The Open button must be shown and laid out with some height, not just present.
        assertTrue(page.findViewById(R.id.fileprev_btnopen).isShown());
        assertTrue(page.findViewById(R.id.fileprev_btnopen).getHeight() > 0);
    }

    @Test
    public void documentWithAPreviewOpensOnItsPreviewPage() throws Exception {
        RecyclerView list = openFromDrawer(R.id.menuid_mainscreen_docs, RefreshablePluginManager.FILES_ID, DocsScreen.class);
        CloudSession.waitFor(() -> list.getChildCount() == 2 && list.getChildAt(0).hasOnClickListeners());
        // the local server makes no previews of documents: the item gets one as a server that makes them gives it
        Table files = Controller.getInstance().getRefreshablePluginManager()
                .getRefreshablePlugin(RefreshablePluginManager.FILES_ID).getMetadataTable();
        // Gives notes.pdf a thumbnail address by writing a row with the same key through update.
        QueryResult items = files.query();
        while (items.hasMoreElements()) {
            Tuple item = items.nextElement();
            if ("notes.pdf".equals(item.getStringFieldOrNullIfUndefined(files.getColIndexOrThrow("name")))) {
                Tuple preview = files.createNewRow(item.getKey());
                preview.setField(files.getColIndexOrThrow("thumbnail_remote_url"), "http://127.0.0.1:8088/thumb/notes.jpg");
                files.update(preview);
            }
        }
        // The query is closed only after the scan ends, so an exception in the loop leaves it
        // open.
        items.close();
        // The rows have no fixed order, so the row showing notes.pdf is picked by its text.
        View row = list.getChildAt(CloudSession.texts(list.getChildAt(0)).toString().contains("notes.pdf") ? 0 : 1);
        row.performClick();
        Activity page = CloudSession.follow();
        assertEquals("notes.pdf", ((TextView) page.findViewById(R.id.txtTitle)).getText().toString());
        assertTrue(page.findViewById(R.id.fileprev_btnopen).isShown());
    }

    @Test
    public void openSavesTheDocumentInTheChosenFolderAndViewsIt() throws Exception {
        // a viewer app for both documents' types is installed
        ComponentName viewer = new ComponentName("com.example.viewer", "com.example.viewer.ViewerActivity");
        // Matches ACTION_VIEW with the default category for both documents' MIME types, so the
        // intent that views the saved copy resolves to the viewer.
        IntentFilter documents = new IntentFilter(Intent.ACTION_VIEW);
        documents.addCategory(Intent.CATEGORY_DEFAULT);
        documents.addDataType("text/plain");
        documents.addDataType("application/pdf");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(viewer);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(viewer, documents);

        RecyclerView list = openFromDrawer(R.id.menuid_mainscreen_docs, RefreshablePluginManager.FILES_ID, DocsScreen.class);
        // list.txt is also used to check backing out first; both documents are then saved and
        // viewed.
        for (String name : new String[]{"list.txt", "notes.pdf"}) {
            CloudSession.row(list, name).performClick();
            Activity page = CloudSession.follow();
            page.findViewById(R.id.fileprev_btnopen).performClick();
            Activity saveTo = CloudSession.follow();
            if (name.equals("list.txt")) {
                // backing out of the Save to screen (up its folders, then out) saves and opens nothing
                for (int i = 0; i < 5 && !saveTo.isFinishing(); i++) {
                    saveTo.onBackPressed();
                }
                // Delivers the Save to screen's result to the page, after which nothing may have
                // started.
                shadowOf(page).receiveResult(saveTo.getIntent(), shadowOf(saveTo).getResultCode(), shadowOf(saveTo).getResultIntent());
                assertNull(CloudSession.nextStarted());
                page.findViewById(R.id.fileprev_btnopen).performClick();
                saveTo = CloudSession.follow();
            }
            if (name.equals("notes.pdf")) {
                saveTo.onBackPressed(); // this one goes a folder up from the one it opens on
            }
            // The folder shown at the moment Save is tapped is where the file must end up.
            String folder = ((TextView) saveTo.findViewById(R.id.frafilebrowser_path)).getText().toString();
            saveTo.findViewById(R.id.saveto_save_button).performClick();
            shadowOf(page).receiveResult(saveTo.getIntent(), shadowOf(saveTo).getResultCode(), shadowOf(saveTo).getResultIntent());
            // the download service runs once the app starts it, as the system would; then the saved copy is viewed
            CloudSession.waitFor(() -> {
                Intent started = shadowOf(app).getNextStartedService();
                return started != null && started.getComponent().getClassName().equals(DownloadService.class.getName());
            });
            Robolectric.buildService(DownloadService.class).create().startCommand(0, 1);
            // The page then starts a view intent whose path ends with the file name, and the file
            // must exist in the chosen folder.
            Intent view = CloudSession.waitFor(CloudSession::nextStarted);
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertTrue(view.getData().toString(), view.getData().getPath().endsWith("/" + name));
            assertTrue(new File(folder, name).isFile());
        }
    }

    @Test
    public void musicScreenListsUploadedTrack() {
        RecyclerView list = openFromDrawer(R.id.menuid_mainscreen_music, RefreshablePluginManager.MUSIC_ID, MusicScreen.class);
        // Both audio uploads are tracks.
        assertEquals(2, list.getAdapter().getItemCount());
        CloudSession.waitFor(() -> list.getChildCount() == 2);
        String rows = CloudSession.texts(list).toString();
        // a track's title comes from its tag, or its file name when it has none
        assertTrue(rows, rows.contains("Autumn leaves") && rows.contains("tune"));
    }

    @Test
    public void tappedTrackPlaysInThePlayer() {
        // As on a device: the player's service connects with its binder before the track's address comes back
        // from the server, a browser views web addresses (isItemPlayable asks), and the media player plays a stream
        Application app = RuntimeEnvironment.getApplication();
        // Binding BackgroundMusicPlayerService hands back the binder of a service set up here.
        // With the next line, onServiceConnected runs inside bindService itself, before the
        // track's address comes back.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, BackgroundMusicPlayerService.class),
                new ComponentName(app, BackgroundMusicPlayerService.class),
                Robolectric.setupService(BackgroundMusicPlayerService.class).onBind(null));
        shadowOf(app).setBindServiceCallsOnServiceConnectedDirectly(true);
        CloudSession.installBrowser("http");
        // Every stream reports a duration of 180000 ms and is ready after a 100 ms preparation
        // delay.
        ShadowMediaPlayer.setMediaInfoProvider(stream -> new ShadowMediaPlayer.MediaInfo(180000, 100));

        RecyclerView list = openFromDrawer(R.id.menuid_mainscreen_music, RefreshablePluginManager.MUSIC_ID, MusicScreen.class);
        CloudSession.waitFor(() -> list.getChildCount() == 2);
        View row = list.getChildAt(0);
        // The title shown in the row, to compare with the player's.
        String track = ((TextView) row.findViewById(R.id.two_lines_row_lbl_title)).getText().toString();
        row.performClick();
        Activity player = CloudSession.follow();
        assertEquals(AndroidOpenTrackScreen.class, player.getClass());
        TextView title = player.findViewById(R.id.opentrack_lbltitle);
        // The player fills its title only after it starts, so it is polled.
        CloudSession.waitFor(() -> title.getText().length() > 0);
        assertEquals(track, title.getText().toString());
        // once the stream plays, the button offers to pause it
        ImageView playButton = player.findViewById(R.id.opentrack_btnplay);
        // The pause icon on the play button means the stream has started.
        CloudSession.waitFor(() -> shadowOf(playButton.getDrawable()).getCreatedFromResId() == android.R.drawable.ic_media_pause);
    }

    /** An mp3 file holding only an ID3v2.3 tag with the track's title (a TIT2 frame). */
    private static byte[] mp3WithTitle(String title) throws Exception {
        // Frame text: encoding byte 0 (ISO-8859-1), then the title; Autumn leaves has 13
        // characters, so the text is 14 bytes.
        byte[] text = ("\0" + title).getBytes("ISO-8859-1");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Tag header: ID3, version 3.0, no flags, then a four-byte size with only the last byte
        // set, counting the frame's 10-byte header plus the text, so 24 for Autumn leaves. ID3
        // sizes use seven bits per byte, so this works only while the sum stays below 128.
        out.write(new byte[]{'I', 'D', '3', 3, 0, 0, 0, 0, 0, (byte) (10 + text.length)});
        out.write("TIT2".getBytes("ISO-8859-1"));
        // Frame header after TIT2: a four-byte size with only the last byte set, then two flag
        // bytes.
        out.write(new byte[]{0, 0, 0, (byte) text.length, 0, 0});
        out.write(text);
        return out.toByteArray();
    }

    /** Signs in, refreshes the source, taps the drawer entry and waits for the screen's list to fill. */
    private static RecyclerView openFromDrawer(int menuId, int sourceId, Class<? extends Activity> screen) {
        AndroidMainScreen main = CloudSession.signInToMainScreen();
        CloudSession.refreshAsScheduler(sourceId);
        Activity shown = CloudSession.openFromDrawer(main, menuId);
        assertEquals(screen, shown.getClass());
        // Polls until fullsource_gridview is a RecyclerView with an adapter holding at least one
        // item; returning null keeps waitFor polling.
        return CloudSession.waitFor(() -> {
            View v = shown.findViewById(R.id.fullsource_gridview);
            return v instanceof RecyclerView && ((RecyclerView) v).getAdapter() != null
                    && ((RecyclerView) v).getAdapter().getItemCount() > 0 ? (RecyclerView) v : null;
        });
    }
}
