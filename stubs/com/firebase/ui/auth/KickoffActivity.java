// Stand-in for FirebaseUI Auth's sign-in activity (com.firebaseui:firebase-ui-auth, not served), which answers the SIGN_IN intent: signs nobody in.
package com.firebase.ui.auth;

import android.app.Activity;
import android.os.Bundle;

/**
 * Answers AuthUI's sign-in intent (ACTION_SIGN_IN). There is no Firebase service behind it, so it
 * closes at once and answers that the sign-in was cancelled.
 */
public class KickoffActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
