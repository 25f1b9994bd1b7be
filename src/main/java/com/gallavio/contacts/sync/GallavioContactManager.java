/*
 * Binds ContactManager to the app's own account, taking the type from ContactsSync and looking the
 * name up in the account manager on each call. The contact listing skips raw contacts flagged
 * DELETED and, when the account does not exist, is an empty cursor.
 */
package com.gallavio.contacts.sync;

import android.accounts.Account;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.provider.ContactsContract.RawContacts;

import com.gallavio.contacts.ContactsSync;
import com.gallavio.contacts.ContactsSyncConfiguration;
import com.gallavio.contacts.ContactsSyncCustomization;

/**
 * Contact manager for the app's own account (type ContactsSync.getNativeAccountType(), the
 * account created by the AccountManager), used when no native address book is synced.
 */
public class GallavioContactManager extends ContactManager {

    public GallavioContactManager(Context context, ContactsSyncCustomization customization,
                                  ContactsSyncConfiguration configuration) {
        super(context, customization, configuration);
    }

    @Override
    public String getAccountType() {
        return ContactsSync.getInstance().getNativeAccountType();
    }

    @Override
    public String getAccountName() {
        Account account = ContactsSync.getInstance().accountManager().getNativeAccount(context);
        // Null when the account does not exist; the listing is then empty.
        return account != null ? account.name : null;
    }

    @Override
    protected Cursor getContactsCursor() {
        String[] projection = new String[] {RawContacts._ID};
        String name = getAccountName();
        if (name == null) {
            // An empty cursor with the same column keeps getAllKeys from throwing when there is no
            // account.
            return new MatrixCursor(projection);
        }
        // Rows flagged DELETED but not yet purged are left out, so getAllKeys does not list them
        // as existing contacts.
        return resolver.query(RAW_CONTACT_URI, projection,
                RawContacts.ACCOUNT_NAME + "=? AND " + RawContacts.ACCOUNT_TYPE + "=? AND "
                        + RawContacts.DELETED + "<>1",
                new String[] {name, getAccountType()}, null);
    }
}
