/*
 * importContacts shows a progress dialog and runs importDeviceContacts on a new thread. That
 * method reads every non-deleted raw contact, separates those in the synced account from the rest,
 * and copies one raw contact for each aggregate contact that has none in the synced account. Each
 * copy is a single applyBatch that inserts the new raw contact and then its data rows, all
 * pointing back to it. The thread then shows the count and, when something was copied, asks for a
 * contacts sync.
 */
package com.gallavio.android;

import android.app.Activity;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;

import com.gallavio.client.controller.Controller;
import com.gallavio.client.localization.Localization;
import com.gallavio.client.ui.DisplayManager;
import com.gallavio.client.ui.Screen;
import com.gallavio.contacts.ContactsSync;
import com.gallavio.contacts.sync.ContactManager;
import com.gallavio.contacts.sync.ContactManagerFactory;
import com.gallavio.util.Log;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Imports the contacts that the device keeps in its other accounts (phone, SIM, other services)
 * into the account the contacts sync backs up, and then asks for a sync. A contact that already
 * has a copy in that account is left out.
 */
public class ContactsImporter {

    private static final String TAG_LOG = ContactsImporter.class.getSimpleName();

    /**
     * Columns are copied in this order; MIMETYPE is read by position 0 in copyRawContact, so it
     * must stay first.
     */
    private static final String[] DATA_COLUMNS = {
            Data.MIMETYPE, Data.IS_PRIMARY, Data.IS_SUPER_PRIMARY,
            Data.DATA1, Data.DATA2, Data.DATA3, Data.DATA4, Data.DATA5, Data.DATA6, Data.DATA7,
            Data.DATA8, Data.DATA9, Data.DATA10, Data.DATA11, Data.DATA12, Data.DATA13, Data.DATA14,
            Data.DATA15
    };

    private final Activity activity;

    public ContactsImporter(Activity activity) {
        this.activity = activity;
    }

    /**
     * Imports the contacts off the UI thread, showing a progress dialog on the screen and then the
     * number of contacts imported.
     */
    public void importContacts(final Screen screen) {
        final DisplayManager displayManager = Controller.getInstance().getDisplayManager();
        final Localization localization = Controller.getInstance().getLocalization();
        // The returned id is what lets the worker thread dismiss this dialog later.
        final int dialogId = displayManager.showProgressDialog(screen,
                localization.getLanguage("import_contacts_in_progress"));
        new Thread(new Runnable() {
            @Override
            public void run() {
                int imported = importDeviceContacts();
                // The dialog is dismissed on both the success and the failure path, before any
                // message is shown.
                displayManager.dismissProgressDialog(screen, dialogId);
                // A negative count means failure; zero still shows the completion message, but no
                // sync is asked for.
                if (imported < 0) {
                    displayManager.showMessage(screen, localization.getLanguage("import_contacts_failed"));
                    return;
                }
                displayManager.showMessage(screen,
                        localization.getLanguageWithNumber("import_contacts_completed", imported));
                if (imported > 0) {
                    ContactsSync.getInstance().scheduler().trySchedule(true);
                }
            }
        }, TAG_LOG).start();
    }

    /**
     * Copies the raw contacts of the other accounts into the synced account.
     *
     * @return the number of contacts copied, or -1 if the synced account is not there yet or the
     * copy failed
     */
    int importDeviceContacts() {
        ContactManager contactManager = ContactManagerFactory.getInstance(activity.getApplicationContext());
        String accountName = contactManager.getAccountName();
        String accountType = contactManager.getAccountType();
        // With no synced account there is nothing to copy into, so the import fails before any
        // contact is read.
        if (accountName == null || accountType == null) {
            Log.error(TAG_LOG, "No contacts account to import into");
            return -1;
        }
        ContentResolver resolver = activity.getContentResolver();
        // Contacts (aggregates) that already have a raw contact in the synced account
        Set<Long> synced = new HashSet<>();
        Set<Long> toCopy = new HashSet<>();
        int imported = 0;
        try (Cursor raw = resolver.query(RawContacts.CONTENT_URI,
                new String[]{RawContacts._ID, RawContacts.CONTACT_ID, RawContacts.ACCOUNT_NAME, RawContacts.ACCOUNT_TYPE},
                RawContacts.DELETED + "=0", null, null)) {
            ArrayList<long[]> others = new ArrayList<>();
            // The resolver can return a null cursor, in which case no rows are read.
            while (raw != null && raw.moveToNext()) {
                // Projection positions: 0 _ID, 1 CONTACT_ID, 2 ACCOUNT_NAME, 3 ACCOUNT_TYPE. Both
                // name and type must match, since one account name can exist under several types.
                boolean inSyncedAccount = accountName.equals(raw.getString(2)) && accountType.equals(raw.getString(3));
                if (inSyncedAccount) {
                    synced.add(raw.getLong(1));
                } else {
                    // Other raw contacts are held back until the whole cursor is read, so the
                    // check below sees the complete synced set whatever order the rows come in.
                    others.add(new long[]{raw.getLong(0), raw.getLong(1)});
                }
            }
            for (long[] other : others) {
                // One copy per contact, even when the device joins several raw contacts into it
                if (!synced.contains(other[1]) && toCopy.add(other[1])) {
                    // An exception in any copy ends the import with -1, while the batches already
                    // applied stay in place.
                    copyRawContact(resolver, other[0], accountName, accountType);
                    imported++;
                }
            }
        } catch (Exception e) {
            Log.error(TAG_LOG, "Cannot import the device contacts", e);
            return -1;
        }
        return imported;
    }

    private void copyRawContact(ContentResolver resolver, long rawContactId, String accountName,
                                String accountType) throws Exception {
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        // Operation 0 creates the raw contact in the synced account.
        ops.add(ContentProviderOperation.newInsert(RawContacts.CONTENT_URI)
                .withValue(RawContacts.ACCOUNT_NAME, accountName)
                .withValue(RawContacts.ACCOUNT_TYPE, accountType)
                .build());
        try (Cursor data = resolver.query(Data.CONTENT_URI, DATA_COLUMNS,
                Data.RAW_CONTACT_ID + "=?", new String[]{String.valueOf(rawContactId)}, null)) {
            while (data != null && data.moveToNext()) {
                // Groups belong to the account they were made in
                if (GroupMembership.CONTENT_ITEM_TYPE.equals(data.getString(0))) {
                    continue;
                }
                ContentProviderOperation.Builder insert = ContentProviderOperation.newInsert(Data.CONTENT_URI)
                        .withValueBackReference(Data.RAW_CONTACT_ID, 0);
                for (int i = 0; i < DATA_COLUMNS.length; i++) {
                    // Blob columns such as photo data are copied as bytes and other non-null types
                    // as text; null columns are left out of the insert.
                    if (data.getType(i) == Cursor.FIELD_TYPE_BLOB) {
                        insert.withValue(DATA_COLUMNS[i], data.getBlob(i));
                    } else if (data.getType(i) != Cursor.FIELD_TYPE_NULL) {
                        insert.withValue(DATA_COLUMNS[i], data.getString(i));
                    }
                }
                ops.add(insert.build());
            }
        }
        resolver.applyBatch(android.provider.ContactsContract.AUTHORITY, ops);
    }
}
