// Stand-in for the action-bar AccountAuthenticatorActivity the app imports from android.accounts (no served library has it).
package android.accounts;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * An AccountAuthenticatorActivity with the app-compat action bar: the screen an authenticator opens
 * to add an account answers the AccountManager request that opened it, as canceled, when it finishes.
 */
public class ActionBarAccountAuthenticatorActivity extends AppCompatActivity {

    private AccountAuthenticatorResponse response;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        response = getIntent().getParcelableExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE);
        if (response != null) {
            response.onRequestContinued();
        }
    }

    @Override
    public void finish() {
        if (response != null) {
            // Always answers canceled, unlike Android's AccountAuthenticatorActivity, which
            // returns a result set through setAccountAuthenticatorResult.
            response.onError(AccountManager.ERROR_CODE_CANCELED, "canceled");
            response = null;
        }
        super.finish();
    }
}
