/*
 * Lists the raw contacts of the configured account with their VERSION values, so the cache tracker
 * base can compare them with the stored fingerprints. It also re-reads one contact's VERSION when
 * a single fingerprint is needed. getItemContent gives the base only a key, and computeFingerprint
 * then queries the provider by that key. Both paths therefore depend on the key being the raw
 * contact _ID.
 */
package com.gallavio.contacts.sync;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.RawContacts;

import com.gallavio.contacts.storage.ContactsKeyValueSQLiteTable;
import com.gallavio.sync.SyncItem;
import com.gallavio.sync.client.TrackerException;

import java.util.Hashtable;

/**
 * Cache tracker for a native address book: the fingerprint of a contact is the VERSION the
 * contacts provider raises on every change of the raw contact, so no content is read to find
 * changes.
 */
public class NativeAddressbookVersionCacheTracker extends CacheTracker {

    private final Context context;
    private final ContactManager contactManager;

    public NativeAddressbookVersionCacheTracker(ContactsKeyValueSQLiteTable status, Context context,
                                                ContactManager contactManager) {
        super(status);
        this.context = context;
        this.contactManager = contactManager;
    }

    @Override
    protected Hashtable getAllFilesFingerprint() throws SyncException {
        // Keys and values are the decimal strings of _ID and VERSION, so the row (42, 7) is stored
        // as "42" -> "7". Rows flagged DELETED are excluded by the query, and keys for which
        // filterItem returns true are skipped.
        Hashtable versions = new Hashtable();
        Cursor c = context.getContentResolver().query(RawContacts.CONTENT_URI,
                new String[] {RawContacts._ID, RawContacts.VERSION},
                RawContacts.ACCOUNT_NAME + "=? AND " + RawContacts.ACCOUNT_TYPE + "=? AND "
                        + RawContacts.DELETED + "<>1",
                new String[] {String.valueOf(contactManager.getAccountName()),
                        String.valueOf(contactManager.getAccountType())}, null);
        // A null cursor means the provider could not be queried, so the sync fails with code 500
        // instead of getting an empty map.
        if (c == null) {
            throw new SyncException(500, "Cannot read contact versions");
        }
        try {
            while (c.moveToNext()) {
                String key = String.valueOf(c.getLong(0));
                if (!filterItem(key, false)) {
                    versions.put(key, String.valueOf(c.getLong(1)));
                }
            }
        } finally {
            // Closed in finally so the cursor is released even when reading a column throws.
            c.close();
        }
        return versions;
    }

    /** Only the key is needed: the fingerprint is read from the provider. */
    @Override
    protected SyncItem getItemContent(SyncItem item) throws SyncException {
        return new SyncItem(item.getKey());
    }

    @Override
    protected String computeFingerprint(SyncItem si) {
        Cursor c = context.getContentResolver().query(RawContacts.CONTENT_URI,
                new String[] {RawContacts.VERSION}, RawContacts._ID + "=?",
                new String[] {si.getKey()}, null);
        if (c == null) {
            // Here a null cursor raises TrackerException rather than SyncException. The method
            // declares no throws clause, so this exception is unchecked.
            throw new TrackerException("Cannot read contact version " + si.getKey());
        }
        try {
            // A contact that is no longer in the provider gets the empty string as its fingerprint
            // instead of an exception.
            return c.moveToFirst() ? String.valueOf(c.getLong(0)) : "";
        } finally {
            c.close();
        }
    }
}
