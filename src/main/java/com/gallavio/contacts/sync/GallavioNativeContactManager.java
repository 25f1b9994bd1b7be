/*
 * Ties native contact sync to one Android account, and reads, counts, adds and deletes raw
 * contacts under it. The account name and type live in accountDetails. They come from the
 * configuration at construction, or on first use by getContactsCursor or add through
 * loadNativeContactsAccount. That search tries AccountManager accounts first, then accounts seen
 * on existing raw contacts, and takes the first whose type is in the customization's supported
 * list. If none matches, a temporary contact with no account is inserted, the search is repeated,
 * and the temporary contact is deleted. Adds are queued in the inherited ops batch, while queries
 * and deletes go through the content resolver, filtered by the chosen account.
 */
package com.gallavio.contacts.sync;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentProviderOperation;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.gallavio.contacts.ContactsSync;
import com.gallavio.contacts.ContactsSyncConfiguration;
import com.gallavio.contacts.ContactsSyncCustomization;
import com.gallavio.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GallavioNativeContactManager extends ContactManager {

    private static final String TAG_LOG = "GallavioNativeContactManager";

    /*
     * Native account name and account type used for native contact sync:
     * accountDetails[0] is the account name, accountDetails[1] the account type.
     * Both are null until they have been loaded.
     */
    private String[] accountDetails;
    private Context appContext = null;

    /**
     * Display name for the temporary contact with no account; loadNativeContactsAccount deletes
     * every contact with this name in its finally block.
     */
    private static final String PLACEHOLDER_USER = "abc123$FunUser$321cba";

    public GallavioNativeContactManager(Context context,
            ContactsSyncCustomization customization,
            ContactsSyncConfiguration configuration) {
        super(context, customization, configuration);
        this.appContext = context;
        accountDetails = new String[] {
                null, null
        };
        // If the native address book is not available, both entries stay null and the account is
        // chosen lazily by loadNativeContactsAccount.
        loadNativeInfo();
    }

    private void loadNativeInfo() {
        if (configuration.isNativeAddressBookAvailable()) {
            accountDetails[0] = configuration.getNativeAddressBookName();
            accountDetails[1] = configuration.getNativeAddressBookType();
        }
    }

    // Looks for a supported account; if none is found, a temporary contact without
    // account is inserted so the provider can expose one, then it is removed again
    public void loadNativeContactsAccount() {
        // The search runs only when either entry is missing, so an account fully set from the
        // configuration is kept as it is.
        if (accountDetails[0] == null || accountDetails[1] == null) {
            try {
                accountDetails = getAccountDetailsFromMostProbableAccount();
                if (Log.isLoggable(Log.TRACE) && accountDetails[0] != null
                        && accountDetails[1] != null) {
                    Log.trace(TAG_LOG, "c " + accountDetails[1]);
                }

                if (accountDetails[0] == null || accountDetails[1] == null) {
                    String uniqueName = PLACEHOLDER_USER;
                    insertContactWithoutAccountType(uniqueName);
                    // The second search can also see whatever account the provider gave the
                    // temporary raw contact; if that type is not supported, both entries stay
                    // null.
                    accountDetails = getAccountDetailsFromMostProbableAccount();

                    if (Log.isLoggable(Log.TRACE) && accountDetails[0] != null
                            && accountDetails[1] != null) {
                        Log.trace(TAG_LOG, "Using Account type: " + accountDetails[1]);
                    }
                }
            } finally {
                // This runs whether or not the placeholder was inserted, and also when the search
                // throws, so the temporary contact is removed in every case.
                deleteContactWithoutAccountType(PLACEHOLDER_USER);
            }
        }
    }

    /**
     * Returns {name, type} of the first supported account, or {null, null}. Example: supported
     * list {t1}, and AccountManager gives x/t2 then y/t1. x is rejected, and y/t1 is returned at
     * once without querying contacts.
     */
    public String[] getAccountDetailsFromMostProbableAccount() {
        String[] accountDetails = {
                null, null
        };
        List<String> supportedAccountTypes = new ArrayList<String>();
        String[] supportedAccountTypesArray;
        supportedAccountTypesArray = customization.getSupportedNativeAccounts();
        for (String accountType : supportedAccountTypesArray) {
            supportedAccountTypes.add(accountType);
        }

        HashMap<Account, Integer> accounts = new HashMap<Account, Integer>();
        List<Account> mpList = getAccountList();
        /*
         * The accounts from the account manager get the first chance, in case one of them
         * is a supported account that has no contacts yet
         */
        if (!mpList.isEmpty()) {
            for (Account account : mpList) {
                accountDetails = getSupportedAccountStatus(supportedAccountTypes, account);
                if (accountDetails[0] != null && accountDetails[1] != null) {
                    return accountDetails;
                }
                // Rejected AccountManager accounts are added with count 0, so the contacts query
                // adds to the same keys; they are removed again before the second pass.
                accounts.put(account, 0);
            }
        }

        accounts = getAccountsFromContactsQuery(accounts);
        // Leaves only accounts found on raw contacts but unknown to AccountManager, since the
        // others were already rejected. They are tried in HashMap iteration order.
        accounts = removeSetOfAccounts(accounts, mpList);

        for (Map.Entry<Account, Integer> entry : accounts.entrySet()) {
            accountDetails = getSupportedAccountStatus(supportedAccountTypes, entry.getKey());
            if (accountDetails[0] != null && accountDetails[1] != null) {
                return accountDetails;
            }
        }
        return accountDetails;
    }

    private void insertContactWithoutAccountType(String uniqueName) {

        ArrayList<ContentProviderOperation> operationList = new ArrayList<ContentProviderOperation>();

        ContentProviderOperation.Builder builder = ContentProviderOperation
                .newInsert(ContactsContract.RawContacts.CONTENT_URI);

        // A null name and type make a raw contact that belongs to no account.
        builder.withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null);

        builder.withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null);

        operationList.add(builder.build());

        builder = ContentProviderOperation
                .newInsert(ContactsContract.Data.CONTENT_URI);
        // Back reference 0 fills RAW_CONTACT_ID with the id produced by the first operation of
        // this batch, so the name row attaches to the new raw contact.
        builder.withValueBackReference(ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID,
                0);
        builder.withValue(ContactsContract.Data.MIMETYPE,
                ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
        builder.withValue(
                ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, uniqueName);
        operationList.add(builder.build());

        try {
            // Failures are only logged. The caller still searches again and deletes by name in its
            // finally block.
            resolver.applyBatch(ContactsContract.AUTHORITY, operationList);
        } catch (Exception e) {
            Log.error(TAG_LOG, "Error inserting contact without accounttype ", e);
        }

    }

    private void deleteContactWithoutAccountType(String contactName) {

        Cursor phoneCursor = null;
        try {
            // Matches aggregated contacts by display name, so any contact with the placeholder
            // name is selected, whatever account it belongs to.
            StringBuffer where = new StringBuffer()
                    .append(ContactsContract.Contacts.DISPLAY_NAME).append(" LIKE '")
                    .append(contactName).append("'");
            phoneCursor = resolver.query(
                    ContactsContract.Contacts.CONTENT_URI, null,
                    where.toString(), null, null);

            while (phoneCursor.moveToNext()) {
                // Reads the lookup key rather than the row id and deletes through
                // CONTENT_LOOKUP_URI, which removes the whole aggregated contact together with its
                // raw contacts.
                String contactId = phoneCursor.getString(phoneCursor
                        .getColumnIndex(ContactsContract.Contacts.LOOKUP_KEY));
                Uri uri = Uri.withAppendedPath(
                        ContactsContract.Contacts.CONTENT_LOOKUP_URI,
                        contactId);
                resolver.delete(uri, null, null);

            }
        } finally {
            if (phoneCursor != null && !phoneCursor.isClosed()) {
                phoneCursor.close();
            }
        }

    }

    @Override
    public String getAccountType() {
        // Both getters return null until an account is configured or found by the search.
        return accountDetails[1];
    }

    @Override
    public String getAccountName() {
        return accountDetails[0];
    }

    private List<Account> getAccountList() {
        List<Account> accountList = new ArrayList<Account>();
        Account[] accounts = AccountManager.get(appContext).getAccounts();

        for (Account account : accounts) {
            accountList.add(account);
        }

        return accountList;
    }

    /* the status is stored at array[0]==account_name && array[1]==account_type */
    protected String[] getSupportedAccountStatus(List<String> supportedAccountList, Account account) {

        String[] accountDetails = {
                null, null
        };

        // Only the type is compared, and any account name is accepted. Each call builds a new
        // array, so callers may keep or replace the result freely.
        if (supportedAccountList.contains(account.type)) {
            accountDetails = new String[] {
                    "", ""
            };
            accountDetails[0] = account.name;
            accountDetails[1] = account.type;
        }

        return accountDetails;
    }

    // Adds every account that owns raw contacts to the map, counting its raw contacts
    public HashMap<Account, Integer> getAccountsFromContactsQuery(HashMap<Account, Integer> accounts) {

        Cursor accountsCursor = null;
        try {
            String[] projection = {
                    ContactsContract.RawContacts.ACCOUNT_TYPE,
                    ContactsContract.RawContacts.ACCOUNT_NAME
            };

            accountsCursor = appContext.getContentResolver().query(
                    ContactsContract.RawContacts.CONTENT_URI,
                    projection,
                    null, null, null);
            if (accountsCursor != null && accountsCursor.moveToFirst()) {
                do {
                    String accName = accountsCursor
                            .getString(accountsCursor
                                    .getColumnIndex(ContactsContract.RawContacts.ACCOUNT_NAME));

                    String accType = accountsCursor
                            .getString(accountsCursor
                                    .getColumnIndex(ContactsContract.RawContacts.ACCOUNT_TYPE));

                    // Rows with a null name or type are skipped. Example: rows a/t1, a/t1,
                    // null/null and b/t2 on an empty map give {a/t1=2, b/t2=1}.
                    if (accName != null && accType != null) {
                        Account account = new Account(accName, accType);
                        // Account equality uses both name and type, so repeated rows land on the
                        // same key and are counted together.
                        if (!accounts.containsKey(account)) {
                            accounts.put(account, 0);
                        }
                        // After the put above, get never returns null here, so intValue cannot
                        // fail.
                        accounts.put(account, accounts.get(account).intValue() + 1);
                    }
                } while (accountsCursor.moveToNext());
            }
        } finally {
            if (accountsCursor != null && !accountsCursor.isClosed()) {
                accountsCursor.close();
            }
        }
        return accounts;
    }

    /**
     * Returns true when at least one raw contact has the account type reported by ContactsSync.
     * Rows flagged deleted count too, because no DELETED filter is applied. A query error is
     * logged and gives false.
     */
    public boolean hasContactsOnAppAccount() {
        boolean hasContacts = false;
        String[] projection = {
                ContactsContract.RawContacts.ACCOUNT_TYPE,
        };

        Cursor contactsCursor = null;
        try {
            contactsCursor = appContext.getContentResolver().query(
                    ContactsContract.RawContacts.CONTENT_URI,
                    projection,
                    ContactsContract.RawContacts.ACCOUNT_TYPE + "=?",
                    new String[] {
                            String.valueOf(ContactsSync.getInstance().getNativeAccountType())
                    }, null);
            if (contactsCursor != null && contactsCursor.getCount() > 0) {
                hasContacts = true;
            }
        } catch (Exception e) {
            Log.error(TAG_LOG, "Error checking number of omh contacts  ", e);
        } finally {
            if (contactsCursor != null && !contactsCursor.isClosed()) {
                contactsCursor.close();
            }
        }

        return hasContacts;
    }

    private HashMap<Account, Integer> removeSetOfAccounts(HashMap<Account, Integer> targetList,
            List<Account> accountList) {

        if (!accountList.isEmpty()) {

            for (Account account : accountList) {
                if (targetList.containsKey(account)) {
                    // Removes entries in place and returns the same map it was given, so the
                    // caller's reference and the result are one object.
                    targetList.remove(account);
                }
            }
        }
        return targetList;
    }

    @Override
    protected Cursor getContactsCursor() {

        String[] projection = new String[] {
                ContactsContract.RawContacts._ID
        };
        StringBuffer where = new StringBuffer();
        // Load the account details if neither getAccountName() nor getAccountType() is set
        if (getAccountName() == null && getAccountType() == null) {
            // The search may still leave both values null, which the next check handles.
            loadNativeContactsAccount();
        }
        if (getAccountName() == null) {
            // With no account, an empty cursor with the same _ID column is returned, so callers
            // see zero contacts.
            return new MatrixCursor(projection);
        }
        where.append(ContactsContract.RawContacts.ACCOUNT_NAME)
                .append("=?")
                .append(" AND ")
                .append(ContactsContract.RawContacts.ACCOUNT_TYPE)
                .append("=?")
                .append(" AND ")
                .append(ContactsContract.RawContacts.DELETED)
                .append("<>1");
        // Name and type are bound as arguments. The clause also excludes rows whose DELETED flag
        // is 1, which the provider keeps until a sync adapter removes them.
        String[] whereArgs = new String[] {
                String.valueOf(getAccountName()), String.valueOf(getAccountType())
        };
        return resolver.query(ContactsContract.RawContacts.CONTENT_URI,
                projection, where.toString(), whereArgs, null);
    }

    @Override
    public String add(Contact contact) throws IOException {
        if (Log.isLoggable(Log.TRACE)) {
            Log.trace(TAG_LOG, "Saving contact");
        }
        // If we have reached the batch limit, then we have to execute the
        // commit of the existing batch
        if (ops.size() >= 419) {
            // The pending batch is committed before adding, once ops holds 419 or more operations.
            commitSingleBatch();
        }

        // The first data interaction will be the add of the Contact
        Uri mRawContactUri = addCallerIsSyncAdapterFlag(RAW_CONTACT_URI);

        // On first run, assign the first available account
        if (accountDetails[0] == null && accountDetails[1] == null) {
            loadNativeContactsAccount();
        }
        if (Log.isLoggable(Log.TRACE)) {
            Log.trace(TAG_LOG, "Using Account: " + accountDetails[0] + ":" + accountDetails[1]);
        }

        // If no supported account was found, both values are null and the raw contact is inserted
        // without an account.
        ContentProviderOperation operation = ContentProviderOperation.newInsert(mRawContactUri)
                .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, accountDetails[0])
                .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, accountDetails[1])
                .build();

        ops.add(operation);

        // Index of the raw-contact insert within ops; data rows queued by prepareAllFields can
        // back-reference it to reach the new raw contact id. Example: if ops already holds 5
        // operations, the insert sits at index 5.
        lastAddBackReferenceId = ops.size() - 1;

        // We store the index of the first operation, we need it to know the back
        // reference when we want to add the picture
        rawContactIdx.add(new Integer(lastAddBackReferenceId));

        prepareAllFields(contact, null, ops);

        // The insert is only queued in ops, so there is no contact id yet to return.
        return null;
    }

    @Override
    public int getAllCount() throws IOException {
        // If we previously got it we return the saved value
        if (Integer.MIN_VALUE != allItemsCount) {
            return allItemsCount;
        }
        // This may be the empty MatrixCursor when no account is found, which gives a count of 0.
        Cursor c = getContactsCursor();
        int i = 0;
        try {
            i = c.getCount();
        } catch (Exception e) {
            Log.error(TAG_LOG, "Cannot get all items keys: ", e);
            throw new IOException("Cannot get all items keys");
        } finally {
            // The cursor is closed even when getCount throws, and the IOException then propagates
            // to the caller.
            c.close();
        }

        return i;
    }

    @Override
    public void deleteAll() throws IOException {

        if (Log.isLoggable(Log.TRACE)) {
            Log.trace(TAG_LOG, "Deleting all contacts");
        }

        Uri deleteUri = addCallerIsSyncAdapterFlag(RAW_CONTACT_URI);
        int delCount = 0;
        // Only contacts of the current account are deleted
        if (getAccountType() != null) {
            // Only raw contacts with this account name and type are deleted.
            delCount = resolver.delete(deleteUri, ContactsContract.RawContacts.ACCOUNT_NAME
                    + "=? AND " + ContactsContract.RawContacts.ACCOUNT_TYPE + "=?",
                    new String[] {
                            String.valueOf(getAccountName()), getAccountType()
                    });
        }

        // With no account type the delete is skipped and delCount stays 0, which is not treated as
        // an error.
        if (Log.isLoggable(Log.DEBUG)) {
            Log.debug(TAG_LOG, "Deleted contacts count: " + delCount);
        }
        // Only a negative count from the resolver is turned into an IOException.
        if (delCount < 0) {
            Log.error(TAG_LOG, "Cannot delete all contacts");
            throw new IOException("Cannot delete contacts");
        }
    }

}
