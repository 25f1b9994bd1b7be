/*
 * Provides SAPI tokens from Firebase credentials. retrieveToken reads the auth header from the
 * FirebaseCredentials held by the credentials provider. refreshAndSaveToken fetches a new id token
 * from the Firebase wrapper and writes it back through that same provider, which is the source
 * retrieveToken reads. resetCurrentCredentials signs out and stores NO_CREDS, after which
 * retrieveToken returns null.
 */
package com.gallavio.sapisync.sapi;

import com.gallavio.auth.CredentialsProvider;
import com.gallavio.auth.FirebaseCredentials;
import com.gallavio.client.auth.firebase.FirebaseSDKWrapperI;
import com.gallavio.util.Log;

import okhttp3.Interceptor;

public class FirebaseTokenManager implements TokenManager {
    private static final String TAG_LOG = FirebaseTokenManager.class.getSimpleName();
    private final CredentialsProvider credentialsProvider;
    private final FirebaseSDKWrapperI firebase;

    public FirebaseTokenManager(CredentialsProvider credentialsProvider, FirebaseSDKWrapperI firebase){
        this.credentialsProvider = credentialsProvider;
        this.firebase = firebase;
    }

    @Override
    public void refreshAndSaveToken(Interceptor.Chain chain) throws RefreshTokenExpired {
        Log.trace(TAG_LOG, () -> "Actually refreshing tokens...");
        // Without a signed-in user there is nothing to refresh, so the caller is told the refresh
        // token has expired.
        if(!firebase.isUserLoggedIn()){
            throw new RefreshTokenExpired();
        }
        try {
            FirebaseSDKWrapperI.TokenInfo tokenInfo =
                    firebase.getTokenForCurrentUser(true).blockingGet();
            String token = tokenInfo.idToken;
            if (token != null) {
                Log.trace(TAG_LOG, () -> "New token refreshed");
                // Save the new token
                FirebaseCredentials updatedCredentials =
                        credentialsProvider.getFirebaseCredentials();
                updatedCredentials.updateTokenId(token);

                credentialsProvider.updateFirebaseCredentials(updatedCredentials);
            } else {
                throw new IllegalStateException("idToken is null");
            }
        } catch (Exception ex){
            Log.error(TAG_LOG, () -> "Error while refreshing token", ex);
            if(ex instanceof FirebaseSDKWrapperI.UserNotLoggedInException ||
                    ex.getCause() instanceof FirebaseSDKWrapperI.UserNotLoggedInException){
                throw new RefreshTokenExpired();
            } else{
                throw ex;
            }
        }
    }

    @Override
    public String retrieveToken() {
        FirebaseCredentials firebaseCredentials =
                credentialsProvider.getFirebaseCredentials();
        // Both the NO_CREDS marker and null mean there are no credentials; the null return makes
        // the interceptor request logout.
        if (firebaseCredentials == FirebaseCredentials.NO_CREDS ||
                firebaseCredentials == null ) {
            Log.info(TAG_LOG, () -> "FirebaseCredentials inside the configuration is null");
            return null;
        }
        return firebaseCredentials.getAuthHeader();
    }

    @Override
    public void resetCurrentCredentials() {
        firebase.signOut();
        credentialsProvider.updateFirebaseCredentials(FirebaseCredentials.NO_CREDS);
    }
}
