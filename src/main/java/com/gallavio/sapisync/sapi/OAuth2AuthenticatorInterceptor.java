/*
 * Adds and reads OAuth2 authorization headers for the interceptor logic in the parent class.
 * Outgoing requests get an Authorization header holding the stored credentials' JSON,
 * Base64-encoded after an oauth prefix, unless one is already set. When saveNewTokens runs, the
 * response's Authorization header is also decoded back to JSON and stored as the new credentials.
 * Both directions look up the credentials provider from the global controller on each call and do
 * nothing unless it holds OAuth2 credentials.
 */
package com.gallavio.sapisync.sapi;

import com.gallavio.auth.CredentialsProvider;
import com.gallavio.auth.OAuth2Credentials;
import com.gallavio.client.controller.Controller;
import com.gallavio.org.json.me.JSONException;
import com.gallavio.security.Base64;
import com.gallavio.util.Log;

import okhttp3.Request;
import okhttp3.Response;

public class OAuth2AuthenticatorInterceptor extends AuthenticatorInterceptor {

    private static final String TAG_LOG = OAuth2AuthenticatorInterceptor.class.getSimpleName();

    @Override
    protected Request removeAuthenticationHeader(Request request) {
        return request.newBuilder().removeHeader("Authorization").build();
    }

    @Override
    public Request addAuthenticationHeader(Request request) {
        CredentialsProvider credentialsProvider = Controller.getInstance()
                .getConfiguration().getCredentialsProvider();
        // A request that already carries an Authorization header is returned unchanged, keeping
        // the caller's value.
        boolean isHeaderAlreadyPresent = isHeaderExists(request, "Authorization");
        if (credentialsProvider != null && credentialsProvider.isOAuth2Credentials() && !isHeaderAlreadyPresent) {
            try {
                //get the current oauth tokens
                String accessToken = credentialsProvider.getOAuth2Credentials().getJSON();
                // The whole credentials JSON, not only the access token, is encoded; getBytes uses
                // the platform default charset.
                String tokenBase64 = new String(Base64.encode(accessToken.getBytes()));
                // The header value is the word oauth, a space, then the Base64 text.
                Request rr = request.newBuilder().header("Authorization", "oauth " + tokenBase64).build();
                Log.trace(TAG_LOG, () -> "Changed request: added auth header");
                return rr;
            } catch (JSONException e) {
                // On a JSON failure the request continues without an authorization header.
                Log.error(TAG_LOG, () -> "Error reading the oAuth token from local storage", e);
            }
        }
        return request;
    }

    @Override
    protected void saveNewTokens(byte[] response, Response okResponse) {
        // The parent's handling runs first, then the OAuth2-specific update.
        super.saveNewTokens(response, okResponse);

        saveNewOAuthTokens(okResponse);
    }

    private void saveNewOAuthTokens(Response okResponse) {
        CredentialsProvider credentialsProvider = Controller.getInstance()
                .getConfiguration().getCredentialsProvider();
        if (credentialsProvider == null || !credentialsProvider.isOAuth2Credentials()) {
            //only if it is using OAuth2Credentials
            return;
        }

        String headerAuthorization = okResponse.header("Authorization");
        if (headerAuthorization == null) {
            Log.debug(TAG_LOG, () -> "Header authorization token is null");
            return;
        }
        // Only text after the first "oauth " is used; a header without that prefix leaves the
        // stored credentials untouched.
        int oauthIndex = headerAuthorization.indexOf("oauth ");
        if (oauthIndex < 0) {
            Log.debug(TAG_LOG, () -> "Header authorization token does not have a value");
            return;
        }
        // Skips the six characters of "oauth "; for "oauth abc=" the token is "abc=".
        String newToken = headerAuthorization.substring(oauthIndex + 5 + 1);
        try {
            String accessToken = new String(Base64.decode(newToken.getBytes()));
            Log.debug(TAG_LOG, () -> "Going to update the token in cofnig");

            //update the new token in the config
            OAuth2Credentials oAuth2Credentials = credentialsProvider.getOAuth2Credentials();
            oAuth2Credentials.setJSON(accessToken);

            // These checks only log; null or empty tokens are still saved.
            if (Log.isLoggable(Log.INFO)) {
                if (oAuth2Credentials.getAccessToken() == null) Log.info(TAG_LOG, "null access token");
                else if (oAuth2Credentials.getAccessToken().isEmpty())
                    Log.info(TAG_LOG, () -> "AccessToken was replaced by an empty string. This must be a mistake");

                if (oAuth2Credentials.getRefreshToken() == null) Log.info(TAG_LOG, "null refresh token");
                else if (oAuth2Credentials.getRefreshToken().isEmpty())
                    Log.info(TAG_LOG, () -> "RefreshToken was replaced by an empty string. This must be a mistake");
            }
            credentialsProvider.updatOAuth2Credentials(oAuth2Credentials);
        } catch (Exception e) {
            //just log the error
            Log.error(TAG_LOG, () -> "Failed to refresh oauth2 tokens", e);
        }
    }

}
