// Stand-in for Account Kit's AccountKitActivity (com.facebook.android:account-kit-sdk, not served): signs nobody in.
package com.facebook.accountkit.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.accountkit.AccountKitLoginResult;

/**
 * The sign-in screen. There is no Account Kit service behind it, so it closes at once and answers
 * that the sign-in was cancelled.
 */
public class AccountKitActivity extends Activity {
    public static final String ACCOUNT_KIT_ACTIVITY_CONFIGURATION = "AccountKitConfiguration";
    /** Extra of the answer, read by the callers under this name. */
    private static final String EXTRA_LOGIN_RESULT = "account_kit_log_in_result";

    public enum ResponseType {
        /**
         * Account Kit also has TOKEN; only CODE exists here.
         */
        CODE
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED,
                new Intent().putExtra(EXTRA_LOGIN_RESULT, new AccountKitLoginResult(null, null, true)));
        finish();
    }
}
