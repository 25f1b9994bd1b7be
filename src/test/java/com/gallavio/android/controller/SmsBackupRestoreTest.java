/*
 * Runs the SMS backup screen and its controller under Robolectric, against an in-memory SMS store
 * registered at the "sms" authority and a threads store at "mms-sms". setUp seeds two messages and
 * subscribes the list `states` to a new controller's UI states. The end-to-end test drives the
 * real Messages screen through CloudSession and PhoneBackupTest. The controller tests push UIEvent
 * objects into `events` and poll `states` with waitFor, which idles the main looper between
 * checks. The local server starts once for the whole class.
 */
package com.gallavio.android.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.Telephony.Sms;
import android.widget.CheckBox;
import android.widget.TextView;

import be.basecompany.basecloud.R;

import org.robolectric.RuntimeEnvironment;

import com.gallavio.android.CloudSession;
import com.gallavio.android.controller.SnapshotBackupScreenController.UIEvent;
import com.gallavio.android.controller.SnapshotBackupScreenController.UIEventBackup;
import com.gallavio.android.controller.SnapshotBackupScreenController.UIEventPermissions;
import com.gallavio.android.controller.SnapshotBackupScreenController.UIState;
import com.gallavio.android.controller.SnapshotBackupScreenController.UIStateLoading;
import com.gallavio.android.controller.SnapshotBackupScreenController.UIStatePermissions;
import com.gallavio.android.controller.SnapshotBackupScreenController.UIStateSuccess;
import com.gallavio.client.controller.Controller;
import com.gallavio.client.source.metadata.MediaMetadataUtils;
import com.gallavio.storage.Tuple;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTelephony;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.CopyOnWriteArrayList;

import io.reactivex.subjects.PublishSubject;

/**
 * Snapshot backup: the SMS backup screen backs the device's messages up into a snapshot
 * file queued for upload, and restores them from the backup picked on it; without the permission
 * its controller asks for it.
 */
@RunWith(RobolectricTestRunner.class)
public class SmsBackupRestoreTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The provider instance built in setUp, kept so tests can read and clear its rows directly.
     */
    private SmsProvider sms;
    /**
     * The controller's input: the controller tests feed permission and backup events into this
     * subject.
     */
    private final PublishSubject<UIEvent> events = PublishSubject.create();
    /**
     * A copy-on-write list, so waitFor and the stream counts can iterate while the subscription
     * keeps appending states without a ConcurrentModificationException.
     */
    private final List<UIState> states = new CopyOnWriteArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        CloudSession.startServer();
    }

    @AfterClass
    public static void stopServer() {
        CloudSession.stopServer();
    }

    @Before
    public void setUp() {
        sms = Robolectric.setupContentProvider(SmsProvider.class, "sms");
        // Any thread lookup under mms-sms answers thread id 1.
        Robolectric.setupContentProvider(ThreadsProvider.class, "mms-sms");
        // Two inbox messages get ids 1 and 2 in this order; the restore assertions check the same
        // order, body first and address second.
        sms.add("+3212345", "See you at 8", 1000L);
        sms.add("+3267890", "Happy birthday!", 2000L);
        // Every state the controller emits is appended to `states` in emission order, including
        // states from earlier steps of the same test.
        new SMSBackupScreenController(context, events).getUiStates().subscribe(states::add);
    }

    /** From the home screen's Messages backup screen: back up, then restore the backup picked from the list once the app is the default SMS app. */
    @Test
    public void backUpThenRestoreMessages() throws Exception {
        // Both permissions are granted up front, so the backup runs without a permission prompt.
        shadowOf((Application) context).grantPermissions(Manifest.permission.RECEIVE_SMS, Manifest.permission.READ_SMS);
        // Another package holds the SMS role, so the restore has to ask for it; the hand-back
        // intent at the end must name this same package.
        ShadowTelephony.ShadowSms.setDefaultSmsPackage("com.android.messaging"); // the user's usual messaging app
        CloudSession.post("features/phonebackup", "activate", "{}");
        Activity screen = PhoneBackupTest.openPhoneBackupEntry("Messages");
        TextView status = screen.findViewById(R.id.snapshotbackup_status);
        screen.findViewById(R.id.snapshotbackup_backup_btn).performClick();
        CloudSession.waitFor(() -> status.getText().toString().equals("Backup complete"));

        // A backup writes exactly one .smsbk file into the app's files directory.
        File[] files = context.getFilesDir().listFiles((dir, name) -> name.endsWith(".smsbk"));
        assertEquals(1, files.length);
        // The file must be known to plugin 256's metadata table, and its key must have a
        // pending-upload entry for the same plugin.
        Tuple item = MediaMetadataUtils.findItemForLocalFile(files[0],
                Controller.getInstance().getRefreshablePluginManager().getRefreshablePlugin(256).getMetadataTable());
        assertNotNull(item);
        assertNotNull(Controller.getInstance().getPendingUploadRepository().get((Long) item.getKey(), 256));

        // only the default SMS app writes messages: the pick asks the system for that role; a refusal restores nothing
        sms.rows.clear();
        // Two passes: the first refuses the role and expects the failure text, the second grants
        // it and expects the two messages back.
        for (int answer : new int[] {Activity.RESULT_CANCELED, Activity.RESULT_OK}) {
            screen.findViewById(R.id.snapshotbackup_restore_btn).performClick();
            // Waits until a dialog is both created and showing; getLatestAlertDialog is null
            // before the first one.
            AlertDialog pick = CloudSession.waitFor(() -> Optional.ofNullable(ShadowAlertDialog.getLatestAlertDialog()).filter(Dialog::isShowing).orElse(null));
            assertEquals(files[0].getName(), pick.getListView().getAdapter().getItem(0));
            shadowOf(pick).clickOnItem(0);
            Intent ask = CloudSession.waitFor(CloudSession::nextStarted);
            assertEquals(Sms.Intents.ACTION_CHANGE_DEFAULT, ask.getAction());
            assertEquals(context.getPackageName(), ask.getStringExtra(Sms.Intents.EXTRA_PACKAGE_NAME));
            // Nothing is written before the role request is answered, in either pass.
            assertEquals(0, sms.rows.size());
            if (answer == Activity.RESULT_OK) {
                // The role is moved before receiveResult, so it already belongs to this app when
                // the result reaches the screen.
                ShadowTelephony.ShadowSms.setDefaultSmsPackage(context.getPackageName()); // the system made this app the SMS app
            }
            // Delivers the answer to the screen as the result of the role request it started.
            shadowOf(screen).receiveResult(ask, answer, null);
            CloudSession.waitFor(() -> status.getText().toString().equals(answer == Activity.RESULT_OK ? "Restore complete" : "Restore failed. Please try again."));
        }
        // The restore writes both backed-up messages in their original order.
        assertEquals(2, sms.rows.size());
        assertEquals("See you at 8", sms.rows.get(0).getAsString(Sms.BODY));
        assertEquals("+3267890", sms.rows.get(1).getAsString(Sms.ADDRESS));

        // back on the home screen: the app hands the role back to the usual messaging app
        CloudSession.signInToMainScreen();
        // Signing in to the main screen while this app still holds the SMS role shows the
        // hand-back prompt.
        Dialog back = CloudSession.waitFor(() -> Optional.ofNullable(ShadowDialog.getLatestDialog()).filter(Dialog::isShowing).orElse(null));
        assertEquals("Basecloud is still your default SMS app. Switch back to your usual messaging app.",
                ((TextView) back.findViewById(android.R.id.message)).getText().toString());
        ((androidx.appcompat.app.AlertDialog) back).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent handBack = CloudSession.waitFor(CloudSession::nextStarted);
        assertEquals(Sms.Intents.ACTION_CHANGE_DEFAULT, handBack.getAction());
        // The package is the one set as the usual SMS app at the start of the test.
        assertEquals("com.android.messaging", handBack.getStringExtra(Sms.Intents.EXTRA_PACKAGE_NAME));
    }

    @Test
    public void backupWithoutPermissionAsksForIt() {
        // With the permission reported missing, a backup request leads to the permissions state
        // and writes no backup file.
        events.onNext(new UIEventPermissions(false));
        events.onNext(new UIEventBackup());
        waitFor(UIStatePermissions.class);
        assertEquals(0, context.getFilesDir().listFiles((dir, name) -> name.endsWith(".smsbk")).length);
    }

    /** A grant runs the backup that asked for it, once: the permission reported again later runs nothing. */
    @Test
    public void grantRunsTheWaitingBackupOnce() {
        // A refused permission followed by a backup request leaves that backup waiting.
        events.onNext(new UIEventPermissions(false));
        events.onNext(new UIEventBackup());
        waitFor(UIStatePermissions.class);
        // The grant runs the waiting backup through to success.
        events.onNext(new UIEventPermissions(true));
        waitFor(UIStateSuccess.class);
        // A second grant after success: idling the looper runs anything it posted, and the single
        // loading state shows no second backup started.
        events.onNext(new UIEventPermissions(true));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, states.stream().filter(UIStateLoading.class::isInstance).count());
    }

    /** From the Messages screen: Automatic backup ticked without the permission, which is then refused. */
    @Test
    public void refusedPermissionLeavesAutomaticBackupOff() throws Exception {
        CloudSession.post("features/phonebackup", "activate", "{}");
        Activity screen = PhoneBackupTest.openPhoneBackupEntry("Messages");
        CheckBox auto = screen.findViewById(R.id.snapshotbackup_auto);
        // Ticking the box without the permission makes the screen request it.
        auto.performClick();
        ShadowActivity.PermissionsRequest asked = CloudSession.waitFor(() -> shadowOf(screen).getLastRequestedPermission());
        // Denies every permission the screen asked for, keeping the array as long as the request.
        int[] denied = new int[asked.requestedPermissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, denied);
        shadowOf(Looper.getMainLooper()).idle();
        // The box unticks, and a new controller reports automatic backup off as well.
        assertFalse(auto.isChecked());
        assertFalse(new SMSBackupScreenController(context, events).isAutoBackupEnabled());
        // The same request object means the denial made the screen ask nothing further.
        assertSame(asked, shadowOf(screen).getLastRequestedPermission());
    }

    /**
     * Polls for up to 20 seconds: each round idles the main looper, then returns at the first
     * state of the given class found anywhere in `states`, else sleeps 20 ms; an interrupt ends
     * the wait early.
     */
    private void waitFor(Class<? extends UIState> kind) {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            for (UIState s : states) {
                if (kind.isInstance(s)) {
                    return;
                }
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                break;
            }
        }
        // The message lists every state seen, which shows how far the flow got.
        throw new AssertionError("no " + kind.getSimpleName() + " in " + states);
    }

    /** The device's SMS store: rows kept in memory (content://sms/). */
    public static class SmsProvider extends ContentProvider {
        /**
         * Package-private so the test reads and clears it directly; each row is a copy that
         * carries its _id.
         */
        final List<ContentValues> rows = new CopyOnWriteArrayList<>();
        /**
         * Ids start at 1 and rise by one per insert; deletes never reuse them.
         */
        private long nextId = 1;

        /**
         * Seeds an inbox message in thread 1 through insert, so it gets an id the same way a
         * restored message does.
         */
        void add(String address, String body, long date) {
            ContentValues v = new ContentValues();
            v.put(Sms.ADDRESS, address);
            v.put(Sms.BODY, body);
            v.put(Sms.DATE, date);
            v.put(Sms.TYPE, Sms.MESSAGE_TYPE_INBOX);
            v.put(Sms.THREAD_ID, 1L);
            insert(Uri.parse("content://sms/"), v);
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Always reports this fixed column set; projection, selection, arguments and sort
            // order are ignored, and a column a row lacks reads as null.
            String[] columns = {Sms._ID, Sms.TYPE, Sms.THREAD_ID, Sms.ADDRESS, Sms.DATE, Sms.DATE_SENT, Sms.READ,
                    Sms.SEEN, Sms.STATUS, Sms.SUBJECT, Sms.BODY, Sms.PROTOCOL, Sms.SERVICE_CENTER};
            MatrixCursor cursor = new MatrixCursor(columns);
            for (ContentValues row : rows) {
                List<Object> values = new ArrayList<>();
                for (String c : columns) {
                    values.add(row.get(c));
                }
                cursor.addRow(values);
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Copies the values so the caller's object is not stored, then stamps the next id on
            // the copy.
            ContentValues row = new ContentValues(values);
            row.put(Sms._ID, nextId);
            rows.add(row);
            return ContentUris.withAppendedId(Uri.parse("content://sms/"), nextId++);
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            int before = rows.size();
            if (uri.getLastPathSegment() == null) {
                rows.clear();
            } else {
                long id = ContentUris.parseId(uri);
                rows.removeIf(r -> r.getAsLong(Sms._ID) == id);
            }
            // The count removed: for example, two rows and a full clear give 2.
            return before - rows.size();
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // Updates change nothing and report zero rows.
            return 0;
        }
    }

    /** The conversation threads (content://mms-sms/threadID): every address gets thread 1. */
    public static class ThreadsProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // One row with _id 1, whatever the address asked about.
            MatrixCursor cursor = new MatrixCursor(new String[] {"_id"});
            cursor.addRow(new Object[] {1L});
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
