/*
 * Implements the token manager contract for OAuth2 by delegating the refresh to an
 * OAuth2Authenticator and persisting results through a CredentialsProvider. refreshAndSaveToken
 * fetches new credentials and stores them, retrieveToken reads the complete authorization token
 * from the stored credentials, and resetCurrentCredentials blanks both tokens in storage. The
 * interceptor chain passed to the refresh is not used here.
 */
package com.gallavio.sapisync.sapi;

import com.gallavio.auth.CredentialsProvider;
import com.gallavio.auth.OAuth2Credentials;
import com.gallavio.org.json.me.JSONException;
import com.gallavio.util.Log;

import okhttp3.Interceptor;

public class OAuth2TokenManager implements TokenManager {
    private static final String TAG_LOG = OAuth2TokenManager.class.getSimpleName();
    private final CredentialsProvider credentialsProvider;
    private final OAuth2Authenticator oAuth2Authenticator;

    public OAuth2TokenManager(CredentialsProvider credentialsProvider,
                              OAuth2Authenticator oAuth2Authenticator) {
        this.credentialsProvider = credentialsProvider;
        this.oAuth2Authenticator = oAuth2Authenticator;
    }

    @Override
    public void refreshAndSaveToken(Interceptor.Chain chain) throws RefreshTokenExpired {
        Log.trace(TAG_LOG, () -> "Actually refreshing tokens...");
        try {
            OAuth2Credentials token = oAuth2Authenticator.refreshToken();
            // A null result is treated as a failure rather than stored.
            if (token == null) {
                throw new IllegalStateException("token is null");
            }
            credentialsProvider.updatOAuth2Credentials(token);
        } catch (IllegalStateException e) {
            throw e;
        } catch (RefreshTokenExpired re) {
            Log.error(TAG_LOG, () -> "Refresh token is expired: cannot refresh the access token", re);
            // The expired case propagates unchanged so callers can tell it apart from other
            // errors.
            throw re;
        } catch (Exception e) {
            Log.error(TAG_LOG, () -> "Error while refreshing token", e);
            // Any other failure, including one while saving, is logged and wrapped in an unchecked
            // exception.
            throw new RuntimeException(e);
        }
    }

    private static String tokenRefreshedMessage(OAuth2Credentials token) {
        return "New token refreshed: access token:" + token.getAccessToken() +
                ", refresh token: " + token.getRefreshToken();
    }

    @Override
    public String retrieveToken() {
        try {
            // A JSON error is logged and rethrown as an unchecked exception.
            return getCredentials().getCompleteAuthorizationToken();
        } catch (JSONException e) {
            Log.error(TAG_LOG, () -> "Error retrieving the token", e);
            throw new RuntimeException(e);
        }
    }

    @Override
    public void resetCurrentCredentials() {
        OAuth2Credentials oAuth2Credentials = getCredentials();
        //reset the credentials by removing the tokens
        oAuth2Credentials.setRefreshToken("");
        oAuth2Credentials.setAccessToken("");
        credentialsProvider.updatOAuth2Credentials(oAuth2Credentials);
    }

    private OAuth2Credentials getCredentials() {
        return credentialsProvider.getOAuth2Credentials();
    }
}
