/*
 * Works out which of the account's raw contacts changed since the last sync by querying the
 * provider's flags, keeping no list of its own between syncs. begin fills three key lists for the
 * incremental modes, and the sync source reads them through the get methods. setItemsStatus or
 * removeItem then clears the flags of each item the server accepted, and end drops the lists. Keys
 * for which filterItem asks the attached sync source to skip are left out. All reads and writes
 * carry the sync adapter flag and are limited to the account by name and type.
 */
package com.gallavio.contacts.sync;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.RawContacts;

import com.gallavio.sync.ItemStatus;
import com.gallavio.sync.SyncItem;
import com.gallavio.sync.client.TrackerException;
import com.gallavio.util.Log;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Tracks the changes of the contacts of the app's own account with the provider's sync flags:
 * DIRTY (changed by a user or app), DELETED (removed, kept until the sync adapter purges it) and
 * SYNC1, set to "1" once the server knows the contact. Writes made as sync adapter leave DIRTY
 * alone, so what the sync itself stores is not seen as a change.
 */
public class DirtyChangesTracker implements ChangesTracker {

    private static final String TAG_LOG = "DirtyChangesTracker";
    private static final String SYNCED = "1";

    private final Context context;
    private final ContactManager contactManager;
    /**
     * Set by setSyncSource; until then filterItem keeps every key.
     */
    private TrackableSyncSource ss;

    /**
     * Recomputed by each begin and emptied by end.
     */
    private Vector<String> newItems = new Vector<String>();
    private Vector<String> updatedItems = new Vector<String>();
    private Vector<String> deletedItems = new Vector<String>();

    public DirtyChangesTracker(Context context, ContactManager contactManager) {
        this.context = context;
        this.contactManager = contactManager;
    }

    private Uri rawContactsUri() {
        return RawContacts.CONTENT_URI.buildUpon()
                .appendQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER, "true").build();
    }

    /**
     * Placeholders are name then type, matching the order of accountArgs.
     */
    private String accountSelection() {
        return RawContacts.ACCOUNT_NAME + "=? AND " + RawContacts.ACCOUNT_TYPE + "=?";
    }

    private String[] accountArgs() {
        return new String[] {String.valueOf(contactManager.getAccountName()),
                String.valueOf(contactManager.getAccountType())};
    }

    /** Keys of the account's raw contacts matching the extra condition. */
    private Vector<String> keys(String condition) {
        Vector<String> keys = new Vector<String>();
        // Unlike the manager's cursor, this query also returns rows flagged DELETED, so pending
        // deletions can be found.
        Cursor c = context.getContentResolver().query(rawContactsUri(), new String[] {RawContacts._ID},
                accountSelection() + " AND " + condition, accountArgs(), null);
        if (c == null) {
            // keys declares no exception, so TrackerException is unchecked and reaches callers
            // such as hasChanges directly.
            throw new TrackerException("Cannot read contacts sync flags");
        }
        try {
            while (c.moveToNext()) {
                keys.addElement(String.valueOf(c.getLong(0)));
            }
        } finally {
            c.close();
        }
        return keys;
    }

    private void markSynced(String key) {
        ContentValues values = new ContentValues();
        // Clearing DIRTY and setting SYNC1 takes the contact out of both the new and the updated
        // queries of begin.
        values.put(RawContacts.DIRTY, 0);
        values.put(RawContacts.SYNC1, SYNCED);
        context.getContentResolver().update(rawContactsUri(), values, RawContacts._ID + "=?",
                new String[] {key});
    }

    private void purge(String key) {
        // With the sync adapter flag the row is removed for good, not flagged, so it no longer
        // shows in the deleted query.
        context.getContentResolver().delete(rawContactsUri(), RawContacts._ID + "=?", new String[] {key});
    }

    private Vector<String> filtered(Vector<String> keys, boolean deleted) {
        Vector<String> result = new Vector<String>();
        for (String k : keys) {
            // filterItem returning true means leave the key out; the flag tells the source whether
            // the key comes from the deleted list.
            if (!filterItem(k, deleted)) {
                result.addElement(k);
            }
        }
        return result;
    }

    @Override
    public void setSyncSource(TrackableSyncSource ss) {
        this.ss = ss;
    }

    /** Takes the current state as the synced one. */
    @Override
    public void reset() throws TrackerException {
        // Pending deletions are purged first; the update below then matches every remaining row of
        // the account, so afterwards nothing counts as new, updated or deleted.
        for (String key : keys(RawContacts.DELETED + "=1")) {
            purge(key);
        }
        ContentValues values = new ContentValues();
        values.put(RawContacts.DIRTY, 0);
        values.put(RawContacts.SYNC1, SYNCED);
        context.getContentResolver().update(rawContactsUri(), values, accountSelection(), accountArgs());
    }

    @Override
    public void begin(int syncMode, boolean serverInitiated) throws TrackerException {
        newItems = new Vector<String>();
        updatedItems = new Vector<String>();
        deletedItems = new Vector<String>();
        // Only modes 200, 202 and 204 fill the lists; any other mode leaves them empty. Example: a
        // contact created on the device has SYNC1 null and goes to newItems even if DIRTY is 1;
        // once marked synced, a later edit sets DIRTY and it goes to updatedItems.
        switch (syncMode) {
            case 200:
            case 202:
            case 204:
                newItems = filtered(keys(RawContacts.DELETED + "=0 AND " + RawContacts.SYNC1 + " IS NULL"), false);
                updatedItems = filtered(keys(RawContacts.DELETED + "=0 AND " + RawContacts.DIRTY + "=1 AND "
                        + RawContacts.SYNC1 + " IS NOT NULL"), false);
                // DELETED rows are listed whether or not SYNC1 is set, so a contact added and
                // removed between syncs is still sent as a deletion.
                deletedItems = filtered(keys(RawContacts.DELETED + "=1"), true);
                break;
            default:
                // Full syncs send every contact: rows waiting for deletion can go
                for (String key : keys(RawContacts.DELETED + "=1")) {
                    purge(key);
                }
        }
    }

    @Override
    public void end() throws TrackerException {
        // setItemsStatus relies on deletedItems, so it must be called before end.
        newItems.clear();
        updatedItems.clear();
        deletedItems.clear();
    }

    @Override
    public Enumeration getNewItems() throws TrackerException {
        return newItems.elements();
    }

    @Override
    public int getNewItemsCount() throws TrackerException {
        return newItems.size();
    }

    @Override
    public Enumeration getUpdatedItems() throws TrackerException {
        return updatedItems.elements();
    }

    @Override
    public int getUpdatedItemsCount() throws TrackerException {
        return updatedItems.size();
    }

    @Override
    public Enumeration getDeletedItems() throws TrackerException {
        return deletedItems.elements();
    }

    @Override
    public int getDeletedItemsCount() throws TrackerException {
        return deletedItems.size();
    }

    /** Successful items are marked synced; deleted ones are purged. */
    @Override
    public void setItemsStatus(Vector itemsKeyStatus) throws TrackerException {
        for (Object o : itemsKeyStatus) {
            ItemStatus status = (ItemStatus) o;
            // Status 0 counts as success; other keys keep their flags and show up again at the
            // next begin.
            if (status.getStatus() != 0) {
                Log.error(TAG_LOG, "Item " + status.getKey() + " not synced: " + status.getStatus());
                continue;
            }
            // Deleted keys are recognised by the list from begin, so this must run after begin and
            // before end.
            if (deletedItems.contains(status.getKey())) {
                purge(status.getKey());
            } else {
                markSynced(status.getKey());
            }
        }
    }

    @Override
    public boolean removeItem(SyncItem item) throws TrackerException {
        // Items in any other state are left alone and reported with false.
        switch (item.getState()) {
            case SyncItem.STATE_NEW:
            case SyncItem.STATE_UPDATED:
                markSynced(item.getKey());
                return true;
            case SyncItem.STATE_DELETED:
                purge(item.getKey());
                return true;
            default:
                return false;
        }
    }

    /** Forgets the synced state: every contact is new for the next sync. */
    @Override
    public void empty() throws TrackerException {
        ContentValues values = new ContentValues();
        // DIRTY and DELETED are untouched: rows with DELETED set still go to deletedItems, every
        // other row goes to newItems, and none to updatedItems, which requires SYNC1 to be set.
        values.putNull(RawContacts.SYNC1);
        context.getContentResolver().update(rawContactsUri(), values, accountSelection(), accountArgs());
    }

    @Override
    public boolean filterItem(String key, boolean isDeletedTable) {
        // Without a sync source nothing is filtered.
        return ss != null && ss.filterOutgoingItem(key, isDeletedTable);
    }

    @Override
    public boolean hasChanges() {
        // True if at least one row of the account would appear in one of begin's lists before
        // filtering; every call runs a full query.
        return !keys("(" + RawContacts.DELETED + "=1 OR " + RawContacts.DIRTY + "=1 OR "
                + RawContacts.SYNC1 + " IS NULL)").isEmpty();
    }

    @Override
    public boolean hasChangedSinceLastSync(String key, long lastSyncStartedAt) {
        // Every key counts as changed, whatever time is given.
        return true;
    }

    @Override
    public boolean supportsResume() {
        return false;
    }
}
