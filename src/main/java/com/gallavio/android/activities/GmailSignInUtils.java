package com.gallavio.android.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.gallavio.util.Log;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Scope;

/**
 * Native Google sign-in for the Gmail service: the server client id is the service's api key, and
 * the server auth code of the account (read-only access to the mailbox, offline) is what the app
 * sends to the server as the service token.
 */
public class GmailSignInUtils {

    private static final String TAG_LOG = GmailSignInUtils.class.getSimpleName();
    private static final String GMAIL_READONLY_SCOPE = "https://www.googleapis.com/auth/gmail.readonly";

    private GmailSignInUtils() {
    }

    /**
     * The intent of the Google account picker; its result is read with
     * Auth.GoogleSignInApi.getSignInResultFromIntent.
     */
    public static Intent createSignInIntent(String apiKey, Context context, Activity activity) {
        // Signing out first makes the picker show the accounts again instead of reusing the last one
        getClient(apiKey, context).signOut();
        return getClient(apiKey, activity).getSignInIntent();
    }

    /**
     * Drops the access granted to the app and signs the Google account out.
     */
    public static void revokeAccessAndSignOut(String apiKey, Context context) {
        GoogleSignInClient client = getClient(apiKey, context);
        client.revokeAccess().addOnCompleteListener(task -> client.signOut()
                .addOnFailureListener(e -> Log.error(TAG_LOG, "Cannot sign out of Gmail", e)));
    }

    private static GoogleSignInClient getClient(String apiKey, Context context) {
        GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestScopes(new Scope(GMAIL_READONLY_SCOPE))
                .requestServerAuthCode(apiKey, true)
                .build();
        return GoogleSignIn.getClient(context, options);
    }
}
