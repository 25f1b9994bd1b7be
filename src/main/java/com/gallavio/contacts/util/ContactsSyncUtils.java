/*
 * Helpers that switch the app's sync adapter service component off and make an account's ungrouped
 * contacts visible in the system address book. The visibility path looks up the native account
 * through the ContactsSync singleton. It checks permission, waits for Settings rows of that
 * account type to clear, then inserts a Settings row only when none exists for the exact account
 * name and type.
 */
package com.gallavio.contacts.util;

import android.accounts.Account;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.gallavio.contacts.ContactsSync;
import com.gallavio.contacts.job.ContactsSyncAdapterService;
import com.gallavio.util.Log;

public class ContactsSyncUtils {

    /**
     * Disables the ContactsSyncAdapterService component without killing the app process. Any
     * Throwable is swallowed and only traced, so callers never see a failure.
     */
    public static void disableCustomContactsEditor(Context context) {
        try{
            PackageManager pm = context.getPackageManager();
            pm.setComponentEnabledSetting(
                    new ComponentName(context,
                            ContactsSyncAdapterService.class),
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                    PackageManager.DONT_KILL_APP);
        }catch(Throwable t) {
            Log.trace(ContactsSync.class.getSimpleName(), "Failed to disable custom contacts editor and contacts syncadapter ");
        }
    }

    public static void enableContactVisibility(Context context) {
        Account nativeAccount = ContactsSync.getInstance().accountManager().getNativeAccount(context);
        // On a phone that has not synced yet there is no account: it is made visible when the
        // first sync creates it (AndroidAccountManager.addNewGallavioAccount)
        if (nativeAccount != null) {
            enableContactVisibility(context, nativeAccount);
        }
    }

    public static void enableContactVisibility(Context context, String accountName, String accountType) {
        enableContactVisibility(context, new Account(accountName, accountType));
    }

    /**
     * Returns silently when the contacts permission is not granted. Every exception is logged at
     * error level rather than thrown, and the cursor is closed in finally on every path.
     */
    public static void enableContactVisibility(Context context, Account account) {
        Cursor c = null;
        try {
            if(!ContactsSync.getInstance().permission().isGranted(context)) {
                return;
            }
            Log.trace(ContactsSyncUtils.class.getSimpleName(), () -> "Setting address book visibility");
            // The loop polls every 500 ms while any Settings row exists for the account type, for
            // at most 5000 ms, that is ten sleeps. An interrupted sleep is ignored and does not
            // reduce the timeout.
            long timeout = 5000;
            while (!isAccountSettingsEmpty(context, account.type) &&
                    timeout > 0) {
                Log.debug(ContactsSyncUtils.class.getSimpleName(), () -> "Account settings are not empty. Waiting 500ms");
                try {
                    Thread.sleep(500);
                    timeout -= 500;
                }catch (Exception ex) {
                }
            }
            ContentResolver contentResolver = context.getContentResolver();
            final String UNGROUPED_VISIBLE = "ungrouped_visible";
            // Only the visibility column is needed, since the query just checks whether a row
            // exists.
            String[] projection = new String[] { UNGROUPED_VISIBLE }; 

            c = contentResolver.query(ContactsContract.Settings.CONTENT_URI, projection,
                    ContactsContract.Settings.ACCOUNT_NAME + " = ? AND " +
                            ContactsContract.Settings.ACCOUNT_TYPE + " = ?",
                    new String[] {
                            account.name,
                            account.type
                    }, null);

            // A null cursor or zero rows for this name and type leads to inserting a row with
            // ungrouped_visible = 1. An existing row is left as it is, whatever its value.
            if (c == null || c.getCount() == 0) {
                ContentValues values = new ContentValues();
                values.put(ContactsContract.Settings.ACCOUNT_NAME, account.name);
                values.put(ContactsContract.Settings.ACCOUNT_TYPE, account.type);
                values.put(ContactsContract.Settings.UNGROUPED_VISIBLE, 1);

                contentResolver.insert(ContactsContract.Settings.CONTENT_URI, values);
            }
        } catch (Exception e) {
            if (Log.isLoggable(Log.ERROR)) {
                Log.error(ContactsSyncUtils.class.getSimpleName(), e.getMessage(), e);
            }
        } finally {
            if(c != null) {
                c.close();
            }
        }
    }
    /**
     * Reports true when the provider returns no cursor or a cursor with no rows for the account
     * type. The cursor is closed before returning.
     */
    private static boolean isAccountSettingsEmpty(Context context, String accountType) {
        Cursor cur = context.getContentResolver().query(
                    ContactsContract.Settings.CONTENT_URI
                    , null
                    , ContactsContract.Settings.ACCOUNT_TYPE + " = ?"
                    , new String[] { accountType }
                    , null
            );
         boolean empty = (cur == null || !cur.moveToFirst());
         if (cur != null) {
             cur.close();
         }
         return empty;
    }
}
