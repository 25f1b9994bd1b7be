/*
 * A single Robolectric test signs in, opens the call log backup screen through the display
 * manager, and backs up two calls seeded in PhoneBackupTest.CallLogProvider. It then clears the
 * calls, the local metadata item and the backup file, and refreshes, so the restore has to find
 * the backup through the server listing. CloudSession provides the server lifecycle, sign-in,
 * follow for the activity just started, and polling waitFor.
 */
package com.gallavio.android.controller;

import static com.gallavio.android.CloudSession.follow;
import static com.gallavio.android.CloudSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.provider.CallLog.Calls;
import android.widget.TextView;

import be.basecompany.basecloud.R;

import com.gallavio.android.AppInitializer;
import com.gallavio.android.CloudSession;
import com.gallavio.android.activities.AndroidSnapshotBackupScreen;
import com.gallavio.client.configuration.Configuration;
import com.gallavio.client.controller.Controller;
import com.gallavio.client.source.metadata.MediaMetadataUtils;
import com.gallavio.domain.profile.ProfileHelper;
import com.gallavio.storage.Table;
import com.gallavio.storage.Tuple;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

/**
 * Snapshot backup from its start: the call log backup screen, opened through the router as the
 * configuration hub opens it, backs up the call log when its button is pressed; on an empty phone
 * its restore offers the backup on the server and brings the calls back.
 */
@RunWith(RobolectricTestRunner.class)
public class SnapshotScreensTest {

    private final android.app.Application app = RuntimeEnvironment.getApplication();

    /**
     * One server serves the class; it starts before the test and stops after it.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        CloudSession.startServer();
    }

    @AfterClass
    public static void stopServer() {
        CloudSession.stopServer();
    }

    @Test
    public void callLogScreenBacksUpTheCallLogWhichAnEmptyPhoneRestores() throws Exception {
        // The account is signed in, its profile loaded and the configuration saved without a
        // pending credentials check, all before any screen is shown.
        Configuration configuration = CloudSession.signIn(CloudSession.USER, CloudSession.PASSWORD);
        Controller controller = AppInitializer.i(app).getController();
        new ProfileHelper(controller).getUserProfile();
        configuration.setCredentialsCheckPending(false);
        configuration.save();
        // Registers the call log provider as the "call_log" authority, so the backup reads these
        // rows and the restore writes into the same list.
        PhoneBackupTest.CallLogProvider calls = Robolectric.setupContentProvider(PhoneBackupTest.CallLogProvider.class, "call_log");
        calls.add("+3233333", 3000L, 12L, Calls.INCOMING_TYPE);
        calls.add("+3244444", 4000L, 30L, Calls.OUTGOING_TYPE);
        // Both permissions are granted: the backup reads the call log and the restore writes it.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALL_LOG, Manifest.permission.WRITE_CALL_LOG);

        controller.getDisplayManager().showScreen(Controller.ScreenID.CALL_LOG_BACKUP_SCREEN);
        // follow returns the activity that the showScreen request started.
        Activity screen = follow();
        assertTrue(screen instanceof AndroidSnapshotBackupScreen);
        TextView status = screen.findViewById(R.id.snapshotbackup_status);
        // nothing backed up yet: there is nothing to pick
        screen.findViewById(R.id.snapshotbackup_restore_btn).performClick();
        // Before any backup exists, a restore only sets this status text and opens no pick dialog.
        waitFor(() -> status.getText().toString().equals("There is no backup to restore yet."));
        screen.findViewById(R.id.snapshotbackup_backup_btn).performClick();
        waitFor(() -> status.getText().toString().equals("Backup complete"));

        // The backup file name starts with Call_Log_ and ends with .callbk, and exactly one must
        // exist.
        File[] files = app.getFilesDir().listFiles((dir, name) -> name.startsWith("Call_Log_") && name.endsWith(".callbk"));
        assertEquals(1, files.length);
        Tuple item = MediaMetadataUtils.findItemForLocalFile(files[0],
                controller.getRefreshablePluginManager().getRefreshablePlugin(256).getMetadataTable());
        assertNotNull(controller.getPendingUploadRepository().get((Long) item.getKey(), 256));

        // an empty phone of the same account: no calls, no backup file; the refresh lists the backup
        String name = files[0].getName();
        // The server must hold the backup before the local file and item are removed, because the
        // restore below can find it only through the refresh.
        PhoneBackupTest.waitForUpload(files[0], 256);
        calls.rows.clear();
        Table table = controller.getRefreshablePluginManager().getRefreshablePlugin(256).getMetadataTable();
        // Removing the metadata item and deleting the file leaves nothing local, just as on an
        // empty phone.
        MediaMetadataUtils.removeItem(MediaMetadataUtils.findItemForLocalFile(files[0], table).getKey(), table);
        assertTrue(files[0].delete());
        CloudSession.refreshAsScheduler(256);

        controller.getDisplayManager().showScreen(Controller.ScreenID.CALL_LOG_BACKUP_SCREEN);
        Activity restore = follow();
        restore.findViewById(R.id.snapshotbackup_restore_btn).performClick();
        // The pick dialog lists the server backup under the same file name it had locally.
        AlertDialog pick = waitFor(ShadowAlertDialog::getLatestAlertDialog);
        assertEquals(name, pick.getListView().getAdapter().getItem(0));
        shadowOf(pick).clickOnItem(0);
        TextView restoreStatus = restore.findViewById(R.id.snapshotbackup_status);
        waitFor(() -> restoreStatus.getText().toString().equals("Restore complete"));
        // Both calls are back, in backed-up order, so the second row holds the number seeded
        // second.
        assertEquals(2, calls.rows.size());
        assertEquals("+3244444", calls.rows.get(1).getAsString(Calls.NUMBER));
    }
}
