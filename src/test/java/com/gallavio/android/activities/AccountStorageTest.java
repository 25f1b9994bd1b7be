package com.gallavio.android.activities;

import static com.gallavio.android.CloudSession.sapi;
import static com.gallavio.android.CloudSession.signIn;
import static com.gallavio.android.CloudSession.texts;
import static com.gallavio.android.CloudSession.trashPicture;
import static com.gallavio.android.CloudSession.uploadPicture;
import static com.gallavio.android.CloudSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import be.basecompany.basecloud.R;

import com.gallavio.client.configuration.Configuration;
import com.gallavio.org.json.me.JSONObject;

import com.gallavio.android.CloudSession;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Vector;

/**
 * Job 36: the account settings screen's storage tab shows the quota the server reports, and its
 * "empty trash" menu asks, then empties the trash on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountStorageTest {

    @BeforeClass
    public static void startServer() throws Exception {
        CloudSession.startServer();
    }

    @AfterClass
    public static void stopServer() {
        CloudSession.stopServer();
    }

    @Test
    public void storageTabShowsQuotaAndEmptiesTheTrash() throws Exception {
        Configuration configuration = signIn("quota-user", "pw-36");
        uploadPicture(configuration, "kept.jpg");
        trashPicture(configuration, uploadPicture(configuration, "trashed.jpg"));

        AndroidAccountSettingsScreen screen = openStorageTab();
        TextView size = screen.findViewById(R.id.account_settings_storage_size_title);
        waitFor(() -> size.getText().length() > 0);
        System.out.println("== storage tab: " + texts(screen.findViewById(R.id.view_pager)));
        assertEquals(8L, softDeleted(configuration));
        TextView used = screen.findViewById(R.id.account_settings_storage_size_used);
        assertTrue(used.getText().toString().endsWith(" used"));

        AlertDialog question = askToEmptyTrash(screen);
        question.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        waitFor(() -> ShadowToast.getTextOfLatestToast() != null
                && ShadowToast.getTextOfLatestToast().equals("1 items deleted from the trash"));
        assertEquals(0L, softDeleted(configuration));
    }

    @Test
    public void emptyTrashWithNothingTrashedOnlySaysSo() throws Exception {
        signIn("quota-empty", "pw-36");
        AndroidAccountSettingsScreen screen = openStorageTab();
        TextView size = screen.findViewById(R.id.account_settings_storage_size_title);
        waitFor(() -> size.getText().length() > 0);
        Thread.sleep(500); // the trashed-items count is read on its own thread

        shadowOf(screen).clickMenuItem(R.id.menu_account_storage_empty_trash);
        String toast = waitFor(() -> ShadowToast.getTextOfLatestToast());
        assertEquals(screen.getString(R.string.accountsettings_dialog_empty_trash_message), toast);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    private static AndroidAccountSettingsScreen openStorageTab() {
        return Robolectric.buildActivity(AndroidAccountSettingsScreen.class,
                AndroidAccountSettingsScreen.getIntentBuilder().withTab(1).build(RuntimeEnvironment.getApplication()))
                .setup().get();
    }

    /** Presses the menu item until the trashed-items count has come back and the question shows. */
    private static AlertDialog askToEmptyTrash(AndroidAccountSettingsScreen screen) {
        return waitFor(() -> {
            shadowOf(screen).clickMenuItem(R.id.menu_account_storage_empty_trash);
            shadowOf(android.os.Looper.getMainLooper()).idle();
            return ShadowAlertDialog.getLatestAlertDialog();
        });
    }

    private static long softDeleted(Configuration configuration) throws Exception {
        Vector<String> params = new Vector<>();
        params.add("softdeleted=true");
        JSONObject reply = sapi(configuration).query("media", "get-storage-space", params, null, null, "GET");
        return reply.getJSONObject("data").getLong("softdeleted");
    }
}
