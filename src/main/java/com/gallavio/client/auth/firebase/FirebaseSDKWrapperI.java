package com.gallavio.client.auth.firebase;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import io.reactivex.Single;

/**
 * Interface to our bridge with the Firebase SDK.
 */
public interface FirebaseSDKWrapperI {

    /**
     * Class containing information about the user authentication tokens.
     */
    class TokenInfo {
        /**
         * The idToken, which is the raw token we receive from the Firebase SDK.
         * This token contains the user info, expiration time, etc.
         */
        final public String idToken;

        /**
         * The authorization field we should use on the authentication headers
         */
        final public String authorizationField;

        /**
         * Plain immutable holder; either field may be null.
         */
        public TokenInfo(String idToken, String authorizationField) {
            this.idToken = idToken;
            this.authorizationField = authorizationField;
        }
    }

    /**
     * Class used to identify a failure when trying to obtain the tokens from the user. You get this when the
     * user is not yet logged in.
     */
    class UserNotLoggedInException extends Exception {
        // empty
    }

    /**
     * Create the intent to invoke the auth UI from the Firebase SDK
     * @param context context
     * @return The intent to present our auth UI
     */
    Intent createAuthIntent(Context context);

    /**
     * Called when we start the app, allowing any needed preparation
     * @param appContext the context of the app
     */
    void init(Application appContext);

    /**
     * Check if the user is currently logged in
     * @return true if he is, false otherwise
     */
    boolean isUserLoggedIn();

    /**
     * Obtain the auth token for the current user
     * @param forceRefresh if true we force the refresh of the tokens. If not the SDK will
     *                     use the cached tokens if they are not expired.
     * @return the TokenInfo object
     */
    Single<TokenInfo> getTokenForCurrentUser(boolean forceRefresh);

    /**
     * Sign out from the Firebase SDK client
     */
    void signOut();

    /**
     * Return the success result code for the authentication intent
     */
    int getSuccessResultCode();
}
