/*
 * Declares addressbook status codes and the calls that look up the native Android account or add a
 * new account.
 */
package com.gallavio.contacts;

import android.accounts.Account;
import android.content.Context;

public interface AccountManager {

    /* Addressbook Status */
    int NOT_SUPPORTED = 0;
    int SUPPORTED = 1;
    int NOTANALIZED = 2;
    int HADCONTACTS = 3;

	Account getNativeAccount(Context context);

	Account addNewGallavioAccount(Context context, String name);
}
