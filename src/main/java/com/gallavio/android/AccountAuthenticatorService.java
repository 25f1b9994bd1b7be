/*
 * A bound service that hands the system AccountManager the binder of an
 * AbstractAccountAuthenticator built in onCreate with the service as its context. Only adding and
 * removing an account do real work. The other callbacks refuse with an exception or an error
 * bundle, return null, or answer false.
 */
package com.gallavio.android;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.accounts.NetworkErrorException;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.gallavio.android.activities.AndroidSplashScreen;

/**
 * Authenticator of the app's account type (R.string.account_type), which the app creates with
 * addAccountExplicitly after sign-in. Adding an account from the system settings opens the app,
 * where the user signs in; the account holds no tokens, so token requests are refused. A removal
 * of the account in the system settings reaches the app before the system removes it.
 */
public class AccountAuthenticatorService extends Service {

    /**
     * Set in onCreate, which the system runs before onBind, so onBind always has an authenticator.
     */
    private Authenticator authenticator;

    private static class Authenticator extends AbstractAccountAuthenticator {

        private final Context context;

        Authenticator(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        public Bundle addAccount(AccountAuthenticatorResponse response, String accountType,
                                 String authTokenType, String[] requiredFeatures, Bundle options) {
            // Returning KEY_INTENT tells AccountManager to start this activity instead of
            // expecting an account now; the response travels in the intent so the result of
            // sign-in can be returned to the waiting caller.
            Intent intent = new Intent(context, AndroidSplashScreen.class);
            intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response);
            Bundle result = new Bundle();
            result.putParcelable(AccountManager.KEY_INTENT, intent);
            return result;
        }

        @Override
        public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
            // The exception reaches the AccountManager caller; no properties screen exists.
            throw new UnsupportedOperationException();
        }

        @Override
        public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account,
                                         Bundle options) {
            return null;
        }

        @Override
        public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account,
                                   String authTokenType, Bundle options) throws NetworkErrorException {
            Bundle result = new Bundle();
            // An error bundle instead of an exception lets AccountManager hand
            // ERROR_CODE_UNSUPPORTED_OPERATION and the message to the caller.
            result.putInt(AccountManager.KEY_ERROR_CODE, AccountManager.ERROR_CODE_UNSUPPORTED_OPERATION);
            result.putString(AccountManager.KEY_ERROR_MESSAGE, "No auth tokens for this account");
            return result;
        }

        @Override
        public String getAuthTokenLabel(String authTokenType) {
            return null;
        }

        @Override
        public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account,
                                        String authTokenType, Bundle options) {
            return null;
        }

        @Override
        public Bundle getAccountRemovalAllowed(AccountAuthenticatorResponse response, Account account)
                throws NetworkErrorException {
            // A removal the app did not start (the user's, in the phone's settings) resets the
            // sources as the app's own removal does, so the next syncs are full ones
            if (!AndroidAccountManager.isRemovingAccount()) {
                // Skipped while AndroidAccountManager says the removal is the app's own, so that
                // removal's reset is not run a second time from here.
                AndroidAccountManager.accountRemoved(account, context);
            }
            // The superclass answer allows the removal, so the system deletes the account after
            // the work above.
            return super.getAccountRemovalAllowed(response, account);
        }

        @Override
        public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account,
                                  String[] features) {
            Bundle result = new Bundle();
            // No feature is ever claimed, so lookups filtered by features never match this
            // account.
            result.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, false);
            return result;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        authenticator = new Authenticator(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return authenticator.getIBinder();
    }
}
