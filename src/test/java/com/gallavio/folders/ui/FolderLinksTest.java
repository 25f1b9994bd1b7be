/*
 * Robolectric tests that sign in to the home screen through CloudSession, against a server started
 * once for the class, and drive the Folders tab through its views. Each test creates server data
 * with the clients from CompositionRoot, acts through clicks and menu items, and uses
 * CloudSession.waitFor to poll until the fragment's latest ModelState or the UI catches up. It
 * then checks the server again through the same clients. The tests run in name order because they
 * share one account, so the file-moving test finds its folder by name next to "Trips" from the
 * link test.
 */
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
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;

/**
 * Folder links from the Folders tab of the home screen: in an opened folder the "share link" action
 * offers the server's link to the system share chooser, and the "delete link" action (shown only
 * for a shared folder) removes it from the server after the user confirms.
 * Moving files from the same tab: two selected files are moved at once to the folder picked in the
 * folder picker, and the tab shows them there.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING) // the tests share the account on the server
public class FolderLinksTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Started once for the class, so both tests use the same account and data.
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
        // Takes root's first entry as Trips, which needs root to hold nothing else when this test
        // runs.
        long trips = folders.listFolder(root).blockingGet().get(0).getId();

        FoldersFragment fragment = openFoldersTab(main);
        RecyclerView list = fragment.requireView().findViewById(com.gallavio.androidsync.R.id.folders_recyclerview);
        CloudSession.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        // Giving the list a phone-sized layout makes it create its row views, so getChildAt(0)
        // returns a row.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.getChildAt(0).performClick();
        CloudSession.waitFor(() -> {
            ModelState s = fragment.viewModelProxy.getLatestState();
            // The state names its folder by the folder's id written as a string.
            return !s.isLoading() && s.folderGuid().equals(String.valueOf(trips));
        });
        // the menu follows the state once the main thread has rendered it
        CloudSession.waitFor(() -> menu(main).findItem(R.id.menuid_share_link_folder).isVisible());
        // Delete link stays hidden while the folder has no link.
        assertFalse(menu(main).findItem(R.id.menuid_delete_link_folder).isVisible());

        CloudSession.clickBarMenuItem(main, R.id.menuid_share_link_folder);

        // Polls until an activity start is recorded and returns its intent.
        Intent chooser = CloudSession.waitFor(CloudSession::nextStarted);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual share intent, whose text is the offered link.
        String offered = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        List<Long> ids = Collections.singletonList(trips);
        // Sharing created a link on the server, and its URL is what was offered.
        assertEquals(folders.getLinks(ids).blockingGet().getLinks().get(0).getUrl(), offered);
        // The folder now counts as shared, so delete link appears.
        CloudSession.waitFor(() -> menu(main).findItem(R.id.menuid_delete_link_folder).isVisible());

        CloudSession.clickBarMenuItem(main, R.id.menuid_delete_link_folder);
        shadowOf(android.os.Looper.getMainLooper()).idle(); // the dialog is shown on the next main-thread turn
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        CloudSession.waitFor(() -> {
            ModelState s = fragment.viewModelProxy.getLatestState();
            // A success message key is taken as the sign that the delete has finished.
            return !s.isLoading() && s.getSuccessMessageKey() != null;
        });
        assertTrue(folders.getLinks(ids).blockingGet().getLinks().isEmpty());
        assertFalse(fragment.viewModelProxy.getLatestState().getCurrentPath().isShared());
    }

    @Test
    public void twoSelectedFilesMoveToThePickedFolder() throws Exception {
        AndroidMainScreen main = CloudSession.signInToMainScreen();
        IFolderClient folders = CompositionRoot.getFolderClient();
        long root = folders.getRootFolders().blockingGet().get(0).getId();
        folders.createFolder("Album", root).blockingGet();
        // Found by name, because root also holds Trips when the tests run in order.
        long album = folders.listFolder(root).blockingGet().stream().filter(f -> f.getName().equals("Album")).findFirst().get().getId();
        // The two files are dated a day and an hour back (86400000 and 3600000 ms).
        CloudSession.upload("picture", "beach.jpg", CloudSession.jpeg(0x3366cc), System.currentTimeMillis() - 86400000L);
        CloudSession.upload("picture", "sea.jpg", CloudSession.jpeg(0x22aa44), System.currentTimeMillis() - 3600000L);

        FoldersFragment fragment = openFoldersTab(main);
        RecyclerView list = fragment.requireView().findViewById(com.gallavio.androidsync.R.id.folders_recyclerview);
        CloudSession.waitFor(() -> list.getAdapter() != null && row(list, "sea.jpg") != null);
        // A long click starts multiselect with beach.jpg selected, and the plain click below adds
        // sea.jpg.
        row(list, "beach.jpg").performLongClick();
        CloudSession.waitFor(() -> fragment.viewModelProxy.getLatestState().isMultiselectActive());
        row(list, "sea.jpg").performClick();
        CloudSession.waitFor(() -> fragment.viewModelProxy.getLatestState().getSelectedFilesGuids().size() == 2);

        // "Move to folder" of the selection's action mode, then the picker: open the folder, move here
        CloudSession.clickBarMenuItem(main, R.id.menuid_move_to_folder);
        // Started-for-result intents are drained in order, skipping those from sign-in, until the
        // folder picker's intent turns up.
        Intent pick = CloudSession.waitFor(() -> {
            // the first screens of the sign-in flow were started for a result too
            for (org.robolectric.shadows.ShadowActivity.IntentForResult r; (r = shadowOf(main).getNextStartedActivityForResult()) != null; ) {
                if (r.intent.getComponent().getClassName().equals(FoldersPickerScreen.class.getName())) {
                    return r.intent;
                }
            }
            return null;
        });
        android.app.Activity picker = CloudSession.follow();
        RecyclerView folderList = picker.findViewById(com.gallavio.androidsync.R.id.folders_picker_recyclerview);
        CloudSession.waitFor(() -> folderList.getAdapter() != null && row(folderList, "Album") != null);
        row(folderList, "Album").performClick();
        FoldersPickerFragment pickerFragment = (FoldersPickerFragment) ((androidx.fragment.app.FragmentActivity) picker)
                .getSupportFragmentManager().getFragments().get(0);
        // Opening Album must make it the picker's result before "Move here" is pressed.
        CloudSession.waitFor(() -> pickerFragment.getResult() != null && pickerFragment.getResult().guid().equals(String.valueOf(album)));
        CloudSession.clickBarMenuItem(picker, 1); // "Move here"
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // Returns the picker's result to the main screen against the original pick intent, which
        // is what starts the move.
        shadowOf(main).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        // the tab shows the folder with the two files, and says so
        CloudSession.waitFor(() -> {
            ModelState s = fragment.viewModelProxy.getLatestState();
            // After the move, the tab shows Album holding exactly the two files.
            return !s.isLoading() && s.folderGuid().equals(String.valueOf(album)) && s.getEntries().size() == 2;
        });
        CloudSession.waitFor(() -> "2 items moved to the folder".equals(ShadowToast.getTextOfLatestToast()));
        // Both files are now in Album on the server, and none are left in root.
        assertEquals(2, CompositionRoot.getMediaClient().getMediaItemsInFolder(album, 10L, 0L).getMedia().size());
        assertEquals(0, CompositionRoot.getMediaClient().getMediaItemsInFolder(root, 10L, 0L).getMedia().size());

        // one leaves the folder by its row's menu, and the tab says so in words
        CloudSession.find(row(list, "sea.jpg"), androidx.appcompat.widget.ActionMenuView.class).get(0).getMenu()
                .performIdentifierAction(R.id.menuid_remove_from_folder, 0);
        // The entry count drops from two to one once the removal is reflected.
        CloudSession.waitFor(() -> fragment.viewModelProxy.getLatestState().getEntries().size() == 1);
        CloudSession.waitFor(() -> "Item removed from the folder".equals(ShadowToast.getTextOfLatestToast()));
    }

    private static FoldersFragment openFoldersTab(AndroidMainScreen main) {
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.navigation_bar_folders);
        return CloudSession.waitFor(() -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f instanceof FoldersFragment && f.isVisible()) {
                    return (FoldersFragment) f;
                }
            }
            return null;
        });
    }

    /** The row of the list, laid out as on a phone screen, that shows the text; null if none does. */
    private static View row(RecyclerView list, String text) {
        // Laid out again on each call, so the rows reflect the adapter's current data.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // Only rows that fit in the 1920-pixel height exist as children, so a row further down
        // gives null.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (CloudSession.texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** The home screen's action bar menu, as the folders tab has set it. */
    private static Menu menu(AndroidMainScreen main) {
        // Running the pending main-thread tasks first lets the menu reflect the latest state.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return ((Toolbar) main.findViewById(R.id.toolbar)).getMenu();
    }
}
