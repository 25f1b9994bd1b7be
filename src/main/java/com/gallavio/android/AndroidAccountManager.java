package com.gallavio.android;

import android.accounts.Account;
import android.accounts.AccountAuthenticatorActivity;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import be.basecompany.basecloud.R;

import com.gallavio.client.source.SourcePlugin;
import com.gallavio.contacts.ContactsSync;
import com.gallavio.contacts.util.ContactsSyncUtils;
import com.gallavio.util.Log;
import com.gallavio.util.StringUtil;

import java.util.Enumeration;

public class AndroidAccountManager {

    private static final String TAG_LOG = AndroidAccountManager.class.getSimpleName();

    /**
     * Read and written only through the synchronized accessors, so other threads see the current
     * value. It is true while removeAccount waits for the system removal.
     */
    private static boolean isRemovingAccount = false;

    public synchronized static boolean isRemovingAccount() {
        return isRemovingAccount;
    }

    private synchronized static void beginRemovingAccount() {
        isRemovingAccount = true;
    }

    private synchronized static void endRemovingAccount() {
        isRemovingAccount = false;
    }

    /**
     * Return the account of this application, or null if none was found.
     * The current implementation supports just one account for each device.
     * @param context the caller's context.
     * @return the Account, if found, null otherwise
     */
    public static Account getNativeAccount(Context context) {
        Account account = null;
        if (context == null) {
            return account;
        }
        AccountManager accountManager =  AccountManager.get(context);
        // Only the first account of this type is returned, and addNewGallavioAccount removes any
        // existing one first, so there is at most one.
        Account accounts[] = accountManager.getAccountsByType(context.getString(R.string.account_type));
        if (accounts != null && accounts.length > 0) {
            account = accounts[0];
        }
        return account;
    }


    /** Add the account to the device */
    public static Account addNewGallavioAccount(Context context,
                                                String name,
                                                Activity activity) {
        // First of all, remove any existing account of this type so only one
        // exists
        removeExistingAccount(context);

        if (Log.isLoggable(Log.INFO)) {
            Log.info(TAG_LOG, "Adding account explicitly");
        }

        String accountType = context.getString(R.string.account_type);

        String accountName = getNormalizedAccountName(name);

        Account account = new Account(accountName, accountType);

        AccountManager accountManager = AccountManager.get(context);
        // If the system refuses the account, contact visibility and the authenticator result are
        // skipped, but the Account object is still returned.
        if (accountManager.addAccountExplicitly(account, null, null)) {

            newAccountCreated(account, context);

            // Only an AccountAuthenticatorActivity can hand the new account name and type back to
            // the AccountManager request that started it.
            if (activity != null
                    && activity instanceof AccountAuthenticatorActivity) {

                Bundle result = new Bundle();
                result.putString(AccountManager.KEY_ACCOUNT_NAME, account.name);
                result.putString(AccountManager.KEY_ACCOUNT_TYPE, account.type);
                ((AccountAuthenticatorActivity)activity).setAccountAuthenticatorResult(result);

            }
        }
        return account;
    }


    /**
     * Performs the following operations:
     *  - Enables contact visibility..
     * @param account is the account that has been added.
     * @param context the caller's context.
     */
    private static void newAccountCreated(Account account, Context context) {
        //
        // Adds the account to the contacts
        //
        ContactsSyncUtils.enableContactVisibility(context, account);
    }

    /**
     * Performs the following operations:
     *   - Resets the sync status and anchors of all the working sources.
     *   - Resets the anchor of the contacts source.
     * @param account is the account that has been removed.
     * @param context the caller's context.
     */
    static void accountRemoved(Account account, Context context) {
        if (Log.isLoggable(Log.TRACE)) {
            Log.trace(TAG_LOG, "accountRemoved: " + account);
        }

        // Reset last sync status and anchors of all the sources
        Enumeration<SourcePlugin> e = AppInitializer.i(context).getRefreshablePluginManager().getWorkingSources();
        // Every working source loses its last sync status and anchor, and both its source sync
        // config and its config are saved so the reset is persisted.
        while (e.hasMoreElements()) {
            SourcePlugin sp = e.nextElement();
            sp.getConfig().setLastSyncStatus(128);
            if (Log.isLoggable(Log.DEBUG)) {
                Log.debug(TAG_LOG, "Reset anchors for source: " + sp.getLabel());
            }
            sp.getSyncSource().getConfig().getSyncAnchor().reset();
            sp.getConfig().saveSourceSyncConfig();
            sp.getConfig().save();
        }
        // The contacts source is not one of the plugin manager's: its anchor is reset here, so
        // that the next contacts sync is a full one and brings the account's contacts back
        ContactsSync.getInstance().plugin().reset();
    }



    public static String getNormalizedAccountName(String name) {
        String accountName = name;

        // Strips every leading '+' and '0', e.g. "+0044123" becomes "44123". The exact name "0" is
        // kept as is, while "00" is stripped to an empty string.
        if (!accountName.equals("0") && StringUtil.isNotNullNorEmpty(accountName)) {
            while (accountName.startsWith("+") || accountName.startsWith("0")) {
                // Remove starting 0 or '+' sign
                accountName = accountName.substring(1);
            }
        }

        if (Log.isLoggable(Log.INFO)) {
            Log.info(TAG_LOG, "Normalized account name: " + accountName);
        }
        return accountName;
    }

    /**
     * Remove any existing account of the given type.
     * We enforce only one account at time.
     * @param context the caller's context.
     */
    public static void removeExistingAccount(Context context) {
        //
        // Removes any existing account of this type
        //
        Account account = getNativeAccount(context);
        if (account != null) {
            removeAccount(account, context);
        }
    }

    private static void removeAccount(Account account, Context context) {
        try {
            if (Log.isLoggable(Log.INFO)) {
                Log.info(TAG_LOG, "Removing account: " + account);
            }
            beginRemovingAccount();
            AccountManager accountManager = AccountManager.get(context);
            // getResult blocks until the system removal finishes, so the flag covers the whole
            // removal and the sources are reset only afterwards.
            accountManager.removeAccount(account, null, null).getResult();
            endRemovingAccount();
            accountRemoved(account, context);
        } catch (Exception e) {
            endRemovingAccount();
            Log.error(TAG_LOG, "Failed to remove account", e);
        }
    }


}
