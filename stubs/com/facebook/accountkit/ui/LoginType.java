// Stand-in for Account Kit's LoginType (com.facebook.android:account-kit-sdk, not served).
package com.facebook.accountkit.ui;

public enum LoginType {
    /**
     * Account Kit also has EMAIL.
     */
    PHONE
}
