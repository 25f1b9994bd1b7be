package com.gallavio.android.controller;

import static com.gallavio.android.CloudSession.follow;
import static com.gallavio.android.CloudSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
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
import com.gallavio.storage.Tuple;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/**
 * Job 28 from its start: the call log backup screen, opened through the router as the
 * configuration hub opens it, backs up the call log when its button is pressed.
 */
@RunWith(RobolectricTestRunner.class)
public class SnapshotScreensTest {

    private final android.app.Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() throws Exception {
        CloudSession.startServer();
    }

    @AfterClass
    public static void stopServer() {
        CloudSession.stopServer();
    }

    @Test
    public void callLogScreenBacksUpTheCallLog() throws Exception {
        Configuration configuration = CloudSession.signIn(CloudSession.USER, CloudSession.PASSWORD);
        Controller controller = AppInitializer.i(app).getController();
        new ProfileHelper(controller).getUserProfile();
        configuration.setCredentialsCheckPending(false);
        configuration.save();
        PhoneBackupTest.CallLogProvider calls = Robolectric.setupContentProvider(PhoneBackupTest.CallLogProvider.class, "call_log");
        calls.add("+3233333", 3000L, 12L, Calls.INCOMING_TYPE);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALL_LOG, Manifest.permission.WRITE_CALL_LOG);

        controller.getDisplayManager().showScreen(Controller.ScreenID.CALL_LOG_BACKUP_SCREEN);
        Activity screen = follow();
        assertTrue(screen instanceof AndroidSnapshotBackupScreen);
        screen.findViewById(R.id.snapshotbackup_backup_btn).performClick();
        TextView status = screen.findViewById(R.id.snapshotbackup_status);
        waitFor(() -> status.getText().toString().equals("Backup complete"));

        File[] files = app.getFilesDir().listFiles((dir, name) -> name.startsWith("Call_Log_") && name.endsWith(".callbk"));
        assertEquals(1, files.length);
        Tuple item = MediaMetadataUtils.findItemForLocalFile(files[0],
                controller.getRefreshablePluginManager().getRefreshablePlugin(256).getMetadataTable());
        assertNotNull(controller.getPendingUploadRepository().get((Long) item.getKey(), 256));
    }
}
