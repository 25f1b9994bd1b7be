package com.gallavio.android.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import androidx.recyclerview.widget.RecyclerView;

import be.basecompany.basecloud.R;

import com.gallavio.android.CloudSession;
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
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Job 14: the Docs screen lists the documents the server holds; job 13: the Music screen lists its tracks.
 */
@RunWith(RobolectricTestRunner.class)
public class DocsAndMusicTest {

    @BeforeClass
    public static void uploadFiles() throws Exception {
        CloudSession.startServer();
        long yesterday = System.currentTimeMillis() - 86400000L;
        CloudSession.upload("audio", "song.mp3", new byte[]{'I', 'D', '3', 3, 0, 0, 0, 0, 0, 0}, yesterday);
        CloudSession.upload("audio", "tune.mp3", new byte[]{'I', 'D', '3', 3, 0, 0, 0, 0, 0, 1}, yesterday);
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
        assertEquals(2, list.getAdapter().getItemCount());
        // each row shows the file's name and size
        CloudSession.waitFor(() -> list.getChildCount() == 2 && list.getChildAt(0).hasOnClickListeners());
        String rows = CloudSession.texts(list).toString();
        assertTrue(rows, rows.contains("notes.pdf") && rows.contains("list.txt") && rows.contains("14"));

        // a tap opens the document's page
        list.getChildAt(0).performClick();
        Activity page = CloudSession.follow();
        assertEquals(MediaItemPreviewActivity.class, page.getClass());
        assertTrue(page.findViewById(R.id.fileprev_btnopen).isShown());
    }

    @Test
    public void documentWithAPreviewOpensOnItsPreviewPage() throws Exception {
        RecyclerView list = openFromDrawer(R.id.menuid_mainscreen_docs, RefreshablePluginManager.FILES_ID, DocsScreen.class);
        CloudSession.waitFor(() -> list.getChildCount() == 2 && list.getChildAt(0).hasOnClickListeners());
        // the local server makes no previews of documents: the item gets one as a server that makes them gives it
        Table files = Controller.getInstance().getRefreshablePluginManager()
                .getRefreshablePlugin(RefreshablePluginManager.FILES_ID).getMetadataTable();
        QueryResult items = files.query();
        while (items.hasMoreElements()) {
            Tuple item = items.nextElement();
            if ("notes.pdf".equals(item.getStringFieldOrNullIfUndefined(files.getColIndexOrThrow("name")))) {
                Tuple preview = files.createNewRow(item.getKey());
                preview.setField(files.getColIndexOrThrow("thumbnail_remote_url"), "http://127.0.0.1:8088/thumb/notes.jpg");
                files.update(preview);
            }
        }
        items.close();
        View row = list.getChildAt(CloudSession.texts(list.getChildAt(0)).toString().contains("notes.pdf") ? 0 : 1);
        row.performClick();
        Activity page = CloudSession.follow();
        assertEquals("notes.pdf", ((TextView) page.findViewById(R.id.txtTitle)).getText().toString());
        assertTrue(page.findViewById(R.id.fileprev_btnopen).isShown());
    }

    @Test
    public void musicScreenListsUploadedTrack() {
        RecyclerView list = openFromDrawer(R.id.menuid_mainscreen_music, RefreshablePluginManager.MUSIC_ID, MusicScreen.class);
        assertEquals(2, list.getAdapter().getItemCount());
        CloudSession.waitFor(() -> list.getChildCount() == 2);
        String rows = CloudSession.texts(list).toString();
        assertTrue(rows, rows.contains("song") && rows.contains("tune"));
    }

    /** Signs in, refreshes the source, taps the drawer entry and waits for the screen's list to fill. */
    private static RecyclerView openFromDrawer(int menuId, int sourceId, Class<? extends Activity> screen) {
        AndroidMainScreen main = CloudSession.signInToMainScreen();
        CloudSession.refreshAsScheduler(sourceId);
        // the drawer: open it, tap the entry; the screen starts once the drawer has closed (frames of its animation)
        DrawerLayout drawer = CloudSession.find(main.getWindow().getDecorView(), DrawerLayout.class).get(0);
        drawer.openDrawer(GravityCompat.START, false);
        shadowOf(main).clickMenuItem(menuId);
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
        Activity shown = CloudSession.follow();
        assertEquals(screen, shown.getClass());
        return CloudSession.waitFor(() -> {
            View v = shown.findViewById(R.id.fullsource_gridview);
            return v instanceof RecyclerView && ((RecyclerView) v).getAdapter() != null
                    && ((RecyclerView) v).getAdapter().getItemCount() > 0 ? (RecyclerView) v : null;
        });
    }
}
