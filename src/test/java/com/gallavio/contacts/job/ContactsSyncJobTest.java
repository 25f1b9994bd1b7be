/*
 * Runs the contacts sync job under Robolectric against a local server and an SQLite-backed
 * contacts provider registered at the contacts authority. Each test signs in as its own server
 * user, named after the test method, with the sync service bound. The tests schedule work through
 * the ContactsSync scheduler. runJob then executes the single pending request for a tag on a
 * worker thread while idling the main looper. Results are read back from the provider with names()
 * and from the server with contactCards.
 */
package com.gallavio.contacts.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.AccountManager;
import android.accounts.IAccountAuthenticator;
import android.accounts.IAccountAuthenticatorResponse;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobProxy;
import com.evernote.android.job.JobRequest;
import com.evernote.android.job.util.JobCat;
import com.gallavio.android.AndroidConfiguration;
import com.gallavio.android.AppInitializer;
import com.gallavio.auth.BasicCredentials;
import com.gallavio.contacts.ContactsSync;
import com.gallavio.sapisync.SapiSyncHandler;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestName;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.FutureTask;

import com.gallavio.android.CloudSession;

import localserver.LocalSapiServer;

/**
 * The app's contacts sync job backs up the contacts of the app's account in the contacts
 * provider to the server (SyncML at /sync) and restores them from it; the job gives up without the
 * contacts permission.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactsSyncJobTest {

    /**
     * One password shared by every per-test user.
     */
    private static final String PASSWORD = "secret-27";
    /**
     * Shared by all tests: used to create users and to read the contact cards stored for each.
     */
    private static LocalSapiServer server;

    /** Each test backs up to its own account on the server. */
    @Rule
    public TestName test = new TestName();
    /**
     * The test method's name, so server data never carries over between tests.
     */
    private String user;
    private Application app;

    @BeforeClass
    public static void startServer() throws Exception {
        server = CloudSession.startServer();
    }

    @AfterClass
    public static void stopServer() {
        CloudSession.stopServer();
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        user = test.getMethodName();
        server.addUser(user, PASSWORD);
        // Each setup creates a new provider instance, and onCreate builds an empty in-memory
        // database, so no contacts carry over between tests.
        Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
        ContactsSyncService service = Robolectric.setupService(ContactsSyncService.class);
        // Makes a bindService for ContactsSyncService return this instance's binder.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, ContactsSyncService.class), service.onBind(null));
        // Sign-in comes last, once the provider and the service binding are in place.
        signIn();
    }

    @Test
    public void contactsAreBackedUpAndRestored() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        // As the home screen does once signed in
        ContactsSync.getInstance().initSync(app);
        // Scheduling succeeds because both contacts permissions are granted.
        assertTrue(ContactsSync.getInstance().scheduler().trySchedule(true));
        runJob(ContactsSyncJob.JOB_TAG_SINGLE); // first sync: creates the app's contacts account
        addTwoContactsAndSync();

        // The server holds one card per contact, and Lucia's number is found in their combined
        // text.
        List<String> cards = server.contactCards(user);
        assertEquals(2, cards.size());
        assertTrue(String.join("", cards).contains("+392222"));

        // The phone loses its contacts; a restore from the server brings them back
        app.getContentResolver().delete(RawContacts.CONTENT_URI.buildUpon()
                .appendQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER, "true").build(), null, null);
        assertTrue(names().isEmpty());
        // A reset that refreshes from the server is queued under the reset tag, which runJob then
        // executes.
        ContactsSync.getInstance().scheduler().scheduleReset(SyncTask.REFRESH_FROM_SERVER);
        runJob(ContactsSyncJob.JOB_TAG_RESET);

        assertEquals(new TreeSet<>(java.util.Arrays.asList("Lucia Bianchi", "Mario Rossi")), names());
        // The restore does not add cards on the server; there are still two.
        assertEquals(2, server.contactCards(user).size());

        // The phone's contacts account is removed with its contacts, as on a phone that has none
        // yet; the user opens the contacts screen, then it syncs and gets them all back
        app.getContentResolver().delete(RawContacts.CONTENT_URI.buildUpon()
                .appendQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER, "true").build(), null, null);
        // Removes the app's account after its contacts are gone, so the next sync starts on a
        // phone without the account.
        com.gallavio.android.AndroidAccountManager.removeExistingAccount(app);
        android.app.Activity screen = Robolectric.buildActivity(com.gallavio.android.activities.AndroidContactsScreen.class).setup().get();
        assertTrue(ContactsSync.getInstance().scheduler().trySchedule(true));
        runJob(ContactsSyncJob.JOB_TAG_SINGLE);
        assertEquals(new TreeSet<>(java.util.Arrays.asList("Lucia Bianchi", "Mario Rossi")), names());
        assertEquals(2, server.contactCards(user).size());
        android.widget.TextView status = screen.findViewById(be.basecompany.basecloud.R.id.sourcebasicsettings_lblDescExtended);
        // Idling lets the screen apply the updated count before its text is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2 items backed up", status.getText().toString());
    }

    @Test
    public void restoreLeavesTheContactsOfAnotherAccountOfTheSameType() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        ContactsSync.getInstance().initSync(app);
        assertTrue(ContactsSync.getInstance().scheduler().trySchedule(true));
        runJob(ContactsSyncJob.JOB_TAG_SINGLE);
        addTwoContactsAndSync();

        // Another account of the app's type on the phone keeps its contact through a restore
        addContact("someone-else", "Anna Verdi", "+393333");
        ContactsSync.getInstance().scheduler().scheduleReset(SyncTask.REFRESH_FROM_SERVER);
        runJob(ContactsSyncJob.JOB_TAG_RESET);
        assertEquals(new TreeSet<>(java.util.Arrays.asList("Anna Verdi", "Lucia Bianchi", "Mario Rossi")), names());
        assertEquals(2, server.contactCards(user).size());
    }

    @Test
    public void accountRemovedInThePhoneSettingsGetsItsContactsBack() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        ContactsSync.getInstance().initSync(app);
        assertTrue(ContactsSync.getInstance().scheduler().trySchedule(true));
        runJob(ContactsSyncJob.JOB_TAG_SINGLE);
        addTwoContactsAndSync();
        assertEquals(2, server.contactCards(user).size());

        // The user removes the app's account in the phone's settings: the system asks the app's
        // authenticator, then removes the account and the contacts go with it
        android.accounts.Account account = ContactsSync.getInstance().accountManager().getNativeAccount(app);
        shadowOf(app).grantPermissions(Manifest.permission.ACCOUNT_MANAGER);
        // A one-slot array lets the anonymous response callback hand its result back to the test.
        Bundle[] answer = new Bundle[1];
        IAccountAuthenticator.Stub.asInterface(Robolectric.setupService(com.gallavio.android.AccountAuthenticatorService.class)
                .onBind(new Intent(AccountManager.ACTION_AUTHENTICATOR_INTENT)))
                .getAccountRemovalAllowed(new IAccountAuthenticatorResponse.Stub() {
                    public void onResult(Bundle result) {
                        answer[0] = result;
                    }
                    public void onRequestContinued() {
                    }
                    public void onError(int code, String message) {
                    }
                }, account);
        // The authenticator must allow the removal.
        assertTrue(answer[0].getBoolean(AccountManager.KEY_BOOLEAN_RESULT));
        assertTrue(AccountManager.get(app).removeAccountExplicitly(account));
        // Removes the account's contacts, as the system does when it removes the account.
        app.getContentResolver().delete(RawContacts.CONTENT_URI.buildUpon()
                .appendQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER, "true").build(), null, null);

        // The user reopens Contacts and taps "Back up now": both contacts come back
        android.app.Activity screen = Robolectric.buildActivity(com.gallavio.android.activities.AndroidContactsScreen.class).setup().get();
        // Tapping the sync button queues the single-sync job that runJob then executes.
        screen.findViewById(be.basecompany.basecloud.R.id.sourcebasicsettings_syncbtn).performClick();
        runJob(ContactsSyncJob.JOB_TAG_SINGLE);
        assertEquals(new TreeSet<>(java.util.Arrays.asList("Lucia Bianchi", "Mario Rossi")), names());
        assertEquals(2, server.contactCards(user).size());
    }

    @Test
    public void contactsAllowedOnTheContactsScreenAreBackedUp() throws Exception {
        // The user allows the storage but denies the contacts on the home screen's notice
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        com.gallavio.android.activities.AndroidMainScreen main = CloudSession.signInToMainScreen();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        String[] asked = shadowOf(main).getLastRequestedPermission().requestedPermissions;
        int[] denied = new int[asked.length];
        java.util.Arrays.fill(denied, android.content.pm.PackageManager.PERMISSION_DENIED);
        // A denial of everything asked leaves contacts sync disabled.
        main.onRequestPermissionsResult(0, asked, denied);
        assertFalse(ContactsSync.getInstance().configuration().isEnabled());

        // Later the user turns the Contacts switch on and allows the permission on the contacts screen
        android.app.Activity screen = Robolectric.buildActivity(com.gallavio.android.activities.AndroidContactsScreen.class).setup().get();
        // Turning the switch on makes the contacts screen request its permissions.
        screen.findViewById(be.basecompany.basecloud.R.id.sourcebasicsettings_switch).performClick();
        asked = shadowOf(screen).getLastRequestedPermission().requestedPermissions;
        shadowOf(app).grantPermissions(asked);
        // A fresh int array holds zeros, and PERMISSION_GRANTED is 0, so this reports every
        // permission granted.
        screen.onRequestPermissionsResult(0, asked, new int[asked.length]);
        // Turning contacts on from the screen has already queued the single sync.
        runJob(ContactsSyncJob.JOB_TAG_SINGLE); // first sync: creates the app's contacts account
        addTwoContactsAndSync();
        assertEquals(2, server.contactCards(user).size());
    }

    @Test
    public void withoutContactsPermissionNoSyncIsScheduled() {
        ContactsSync.getInstance().initSync(app);
        // Without the contacts permissions nothing is scheduled, and no single-sync request is
        // pending.
        assertFalse(ContactsSync.getInstance().scheduler().trySchedule(true));
        assertTrue(JobManager.instance().getAllJobRequestsForTag(ContactsSyncJob.JOB_TAG_SINGLE).isEmpty());
    }

    @Test
    public void nativeAddressBookContactsAreCountedBeforeAnyAdd() throws Exception {
        // A supported account with two contacts on the phone, none chosen in the settings yet
        shadowOf(AccountManager.get(app)).addAccount(new android.accounts.Account("mario@example.com", "com.google"));
        for (int i = 0; i < 2; i++) {
            ContentValues values = new ContentValues();
            values.put(RawContacts.ACCOUNT_NAME, "mario@example.com");
            values.put(RawContacts.ACCOUNT_TYPE, "com.google");
            app.getContentResolver().insert(RawContacts.CONTENT_URI, values);
        }
        com.gallavio.contacts.sync.GallavioNativeContactManager manager = new com.gallavio.contacts.sync.GallavioNativeContactManager(
                app, ContactsSync.getInstance().customization(), ContactsSync.getInstance().configuration());
        assertEquals(2, manager.getAllCount());
    }

    @Test
    public void groupLookupKeepsToTheAppAccount() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        ContactsSync.getInstance().initSync(app);
        assertTrue(ContactsSync.getInstance().scheduler().trySchedule(true));
        runJob(ContactsSyncJob.JOB_TAG_SINGLE); // first sync: creates the app's contacts account

        // Another account of the app's type has a group of the same title
        String type = ContactsSync.getInstance().getNativeAccountType();
        addGroup("someone-else", type, "Friends");
        // The inserted URI ends in the new group's row id, which the lookup must return.
        Uri own = addGroup(ContactsSync.getInstance().accountManager().getNativeAccount(app).name, type, "Friends");
        com.gallavio.contacts.sync.ContactSyncSource source =
                (com.gallavio.contacts.sync.ContactSyncSource) com.gallavio.contacts.sync.ContactSourcePlugin.getInstance().getSyncSource();
        assertEquals(own.getLastPathSegment(), source.getGroupLuid("Friends"));
    }

    // ------------------------------------------------------------------------------ helpers

    /** The login screen's way: credentials into the configuration, then the SAPI login. */
    private void signIn() throws Exception {
        // Writes the credentials into the stored configuration, logs in against the local server,
        // clears the pending credentials check, then saves.
        AndroidConfiguration configuration = AppInitializer.i(app).getConfiguration();
        BasicCredentials credentials = configuration.getCredentialsProvider().getBasicCredentials();
        credentials.setUsername(user);
        credentials.setPassword(PASSWORD);
        configuration.getCredentialsProvider().updateBasicCredentials(credentials);
        new SapiSyncHandler(configuration).login();
        configuration.setCredentialsCheckPending(false);
        configuration.save();
    }

    /** Runs the pending job with the tag as the platform job service would. */
    private Job.Result runJob(String tag) throws Exception {
        // Exactly one pending request must exist for the tag; otherwise the test fails before
        // running anything.
        Set<JobRequest> requests = JobManager.instance().getAllJobRequestsForTag(tag);
        assertEquals(1, requests.size());
        int id = requests.iterator().next().getJobId();
        // The job runs on its own thread, because work it posts to the main looper only runs while
        // this thread keeps idling that looper.
        FutureTask<Job.Result> run = new FutureTask<>(() -> {
            JobProxy.Common common = new JobProxy.Common(app, new JobCat("test"), id);
            return common.executeJobRequest(common.getPendingRequest(true, true), null);
        });
        new Thread(run).start();
        // Idles the main looper every 20 ms until the job finishes; there is no timeout.
        while (!run.isDone()) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Returns the job's result; an exception thrown inside the job surfaces here wrapped in an
        // ExecutionException.
        return run.get();
    }

    /** The user adds two contacts to the account; the provider's change trigger schedules a sync. */
    private void addTwoContactsAndSync() throws Exception {
        // The contacts go into the app's own account, which the first sync has created.
        String account = ContactsSync.getInstance().accountManager().getNativeAccount(app).name;
        addContact(account, "Mario Rossi", "+391111");
        addContact(account, "Lucia Bianchi", "+392222");
        // The content change trigger is started directly so it queues a single sync, which runJob
        // then executes.
        Robolectric.setupService(ContentUriTrigger.class).onStartJob(null);
        runJob(ContactsSyncJob.JOB_TAG_SINGLE);
    }

    private void addContact(String account, String name, String phone) throws Exception {
        // One batch of three inserts: the raw contact, then its name and phone rows, both linked
        // to the first insert's id through back-reference 0.
        ArrayList<android.content.ContentProviderOperation> ops = new ArrayList<>();
        // The insert does not carry the sync adapter flag, so the provider marks the contact
        // dirty, as a user edit would be.
        ops.add(android.content.ContentProviderOperation.newInsert(RawContacts.CONTENT_URI)
                .withValue(RawContacts.ACCOUNT_NAME, account)
                .withValue(RawContacts.ACCOUNT_TYPE, ContactsSync.getInstance().getNativeAccountType()).build());
        ops.add(android.content.ContentProviderOperation.newInsert(Data.CONTENT_URI)
                .withValueBackReference(Data.RAW_CONTACT_ID, 0)
                .withValue(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE)
                .withValue(StructuredName.DISPLAY_NAME, name)
                .withValue(StructuredName.GIVEN_NAME, name.split(" ")[0])
                .withValue(StructuredName.FAMILY_NAME, name.split(" ")[1]).build());
        ops.add(android.content.ContentProviderOperation.newInsert(Data.CONTENT_URI)
                .withValueBackReference(Data.RAW_CONTACT_ID, 0)
                .withValue(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE)
                .withValue(Phone.NUMBER, phone)
                .withValue(Phone.TYPE, Phone.TYPE_MOBILE).build());
        app.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
    }

    /**
     * Inserts a group row for the given account and type; the URI returned ends in the new row id.
     */
    private Uri addGroup(String account, String type, String title) {
        ContentValues values = new ContentValues();
        values.put(ContactsContract.Groups.ACCOUNT_NAME, account);
        values.put(ContactsContract.Groups.ACCOUNT_TYPE, type);
        values.put(ContactsContract.Groups.TITLE, title);
        return app.getContentResolver().insert(ContactsContract.Groups.CONTENT_URI, values);
    }

    /** "Given Family" of the contacts of the app's account. */
    private TreeSet<String> names() {
        // A sorted set, so the comparisons ignore insertion order and identical names count once.
        TreeSet<String> names = new TreeSet<>();
        // Every structured-name data row in the provider is read, whatever its account, including
        // data of raw contacts flagged deleted.
        Cursor c = app.getContentResolver().query(Data.CONTENT_URI,
                new String[] {StructuredName.GIVEN_NAME, StructuredName.FAMILY_NAME},
                Data.MIMETYPE + "=?", new String[] {StructuredName.CONTENT_ITEM_TYPE}, null);
        while (c.moveToNext()) {
            names.add(c.getString(0) + " " + c.getString(1));
        }
        c.close();
        return names;
    }

    /**
     * The device's contacts provider, as far as the app uses it: raw contacts with the sync
     * adapter flags (writes not made as sync adapter mark the contact dirty, deletes only flag
     * it), data rows, groups, account settings and the contacts view.
     */
    public static class ContactsProvider extends ContentProvider {
        /**
         * Holds all tables; a new instance starts from an empty in-memory database.
         */
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            StringBuilder data = new StringBuilder();
            // Adds the generic columns data1 to data15, which name, phone and other data kinds map
            // onto.
            for (int i = 1; i <= 15; i++) {
                data.append(", data").append(i).append(" TEXT");
            }
            db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, account_name TEXT,"
                    + " account_type TEXT, deleted INTEGER DEFAULT 0, dirty INTEGER DEFAULT 0, version INTEGER DEFAULT 1,"
                    + " sourceid TEXT, sync1 TEXT, sync2 TEXT, sync3 TEXT, sync4 TEXT)");
            db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER,"
                    + " mimetype TEXT, is_primary INTEGER DEFAULT 0, is_super_primary INTEGER DEFAULT 0" + data + ")");
            db.execSQL("CREATE TABLE groups (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, account_name TEXT,"
                    + " account_type TEXT, deleted INTEGER DEFAULT 0, dirty INTEGER DEFAULT 0, group_visible INTEGER, sourceid TEXT)");
            db.execSQL("CREATE TABLE settings (account_name TEXT, account_type TEXT, ungrouped_visible INTEGER,"
                    + " should_sync INTEGER)");
            // The contacts view uses the raw id as text for the lookup key, takes display_name
            // from the name row's data1 and hides deleted raw contacts.
            db.execSQL("CREATE VIEW contacts AS SELECT r._id AS _id, CAST(r._id AS TEXT) AS lookup, (SELECT data1 FROM data d"
                    + " WHERE d.raw_contact_id = r._id AND d.mimetype = '" + StructuredName.CONTENT_ITEM_TYPE
                    + "') AS display_name FROM raw_contacts r WHERE r.deleted = 0");
            return true;
        }

        private static boolean asSyncAdapter(Uri uri) {
            // Only the exact value "true" counts as a sync adapter call; a missing parameter
            // counts as a user write.
            return "true".equals(uri.getQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER));
        }

        private static String table(Uri uri) {
            return uri.getPathSegments().get(0);
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Queries go straight to the table, with no filter on deleted rows, so callers see the
            // deleted and dirty flags themselves.
            return db.query(table(uri), projection, selection, args, null, null, sortOrder);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            String table = table(uri);
            // insertOrThrow throws an SQLException when the row cannot be inserted, such as for an
            // unknown table.
            long id = db.insertOrThrow(table, null, values);
            // A user write marks the raw contact dirty; a data row marks its parent raw contact
            // dirty. Sync adapter writes leave the flags as they are.
            if (!asSyncAdapter(uri) && table.equals("raw_contacts")) {
                db.execSQL("UPDATE raw_contacts SET dirty = 1 WHERE _id = ?", new Object[] {id});
            } else if (!asSyncAdapter(uri) && table.equals("data")) {
                db.execSQL("UPDATE raw_contacts SET dirty = 1 WHERE _id = ?", new Object[] {values.getAsLong("raw_contact_id")});
            }
            return ContentUris.withAppendedId(uri.buildUpon().clearQuery().build(), id);
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            if (!asSyncAdapter(uri) && table(uri).equals("raw_contacts")) {
                // The dirty flag is put into the caller's own ContentValues before the update
                // runs.
                values.put("dirty", 1);
            }
            return db.update(table(uri), values, selection, args);
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            String table = table(uri);
            // The lookup key is the raw id as text, as the contacts view defines it, so
            // contacts/lookup/7 deletes raw contact 7 and its data outright, with or without the
            // sync adapter flag.
            if (table.equals("contacts")) { // contacts/lookup/<key>
                table = "raw_contacts";
                selection = "_id = " + Long.parseLong(uri.getLastPathSegment());
                args = null;
            } else if (table.equals("raw_contacts") && !asSyncAdapter(uri)) {
                // A user delete of raw contacts only sets deleted and dirty and keeps their data,
                // leaving the sync to remove them later.
                ContentValues flags = new ContentValues();
                flags.put("deleted", 1);
                flags.put("dirty", 1);
                return db.update(table, flags, selection, args);
            }
            if (table.equals("raw_contacts")) {
                // A null selection matches every raw contact, so all data rows go too.
                String where = selection == null ? "" : " WHERE " + selection;
                // Data rows are deleted before their raw contacts, because the subquery finds
                // nothing once those raw rows are gone.
                db.execSQL("DELETE FROM data WHERE raw_contact_id IN (SELECT _id FROM raw_contacts" + where + ")",
                        args == null ? new Object[0] : args);
            }
            // The count returned covers only the named table; for raw contacts, the data rows
            // removed with them are not counted.
            return db.delete(table, selection, args);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }
}
