package com.gallavio.folders.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Menu;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import be.basecompany.basecloud.R;

import com.gallavio.android.CloudSession;
import com.gallavio.android.activities.AndroidMainScreen;
import com.gallavio.sapi.client.folder.IFolderClient;
import com.gallavio.ui.CompositionRoot;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.List;

/**
 * Job 16 from the Folders tab of the home screen: in an opened folder the "share link" action
 * offers the server's link to the system share chooser, and the "delete link" action (shown only
 * for a shared folder) removes it from the server after the user confirms.
 */
@RunWith(RobolectricTestRunner.class)
public class FolderLinksTest {

    @BeforeClass
    public static void startServer() throws Exception {
        CloudSession.startServer();
    }

    @AfterClass
    public static void stopServer() {
        CloudSession.stopServer();
    }

    @Test
    public void shareLinkOfOpenedFolderIsOfferedAndDeleteLinkRemovesIt() {
        AndroidMainScreen main = CloudSession.signInToMainScreen();
        IFolderClient folders = CompositionRoot.getFolderClient();
        long root = folders.getRootFolders().blockingGet().get(0).getId();
        folders.createFolder("Trips", root).blockingGet();
        long trips = folders.listFolder(root).blockingGet().get(0).getId();

        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.navigation_bar_folders);
        FoldersFragment fragment = CloudSession.waitFor(() -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f instanceof FoldersFragment && f.isVisible()) {
                    return (FoldersFragment) f;
                }
            }
            return null;
        });
        RecyclerView list = fragment.requireView().findViewById(com.gallavio.androidsync.R.id.folders_recyclerview);
        CloudSession.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.getChildAt(0).performClick();
        CloudSession.waitFor(() -> {
            ModelState s = fragment.viewModelProxy.getLatestState();
            return !s.isLoading() && s.folderGuid().equals(String.valueOf(trips));
        });
        assertTrue(menu(main).findItem(R.id.menuid_share_link_folder).isVisible());
        assertFalse(menu(main).findItem(R.id.menuid_delete_link_folder).isVisible());

        shadowOf(main).clickMenuItem(R.id.menuid_share_link_folder);

        Intent chooser = CloudSession.waitFor(CloudSession::nextStarted);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        String offered = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        List<Long> ids = Collections.singletonList(trips);
        assertEquals(folders.getLinks(ids).blockingGet().getLinks().get(0).getUrl(), offered);
        CloudSession.waitFor(() -> menu(main).findItem(R.id.menuid_delete_link_folder).isVisible());

        shadowOf(main).clickMenuItem(R.id.menuid_delete_link_folder);
        shadowOf(android.os.Looper.getMainLooper()).idle(); // the dialog is shown on the next main-thread turn
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        CloudSession.waitFor(() -> {
            ModelState s = fragment.viewModelProxy.getLatestState();
            return !s.isLoading() && s.getSuccessMessageKey() != null;
        });
        assertTrue(folders.getLinks(ids).blockingGet().getLinks().isEmpty());
        assertFalse(fragment.viewModelProxy.getLatestState().getCurrentPath().isShared());
    }

    /** The home screen's action bar menu, as the folders tab has set it. */
    private static Menu menu(AndroidMainScreen main) {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return ((Toolbar) main.findViewById(R.id.toolbar)).getMenu();
    }
}
