/*
 * Authenticates requests with HTTP Basic credentials from the app configuration instead of a
 * token. addAuthenticationHeader adds an Authorization header only when all of these hold: the
 * configured provider holds basic credentials, the inherited isSapiLogin check accepts the
 * request, and no Authorization header is present yet. removeAuthenticationHeader strips the
 * header again.
 */
package com.gallavio.sapisync.sapi;

import com.gallavio.auth.BasicCredentials;
import com.gallavio.auth.CredentialsProvider;
import com.gallavio.client.controller.Controller;
import com.gallavio.util.Log;
import com.gallavio.util.StringUtil;

import okhttp3.Credentials;
import okhttp3.Request;

public class BasicAuthenticatorInterceptor extends AuthenticatorInterceptor {

    private static final String TAG_LOG = BasicAuthenticatorInterceptor.class.getSimpleName();

    @Override
    protected Request removeAuthenticationHeader(Request request) {
        return request.newBuilder().removeHeader("Authorization").build();
    }

    @Override
    public Request addAuthenticationHeader(Request request) {
        Request result = request;
        // Set up authentication details
        CredentialsProvider credentialsProvider =
                Controller.getInstance().getConfiguration().getCredentialsProvider();
        // Check if the current connection settings requires basic authentication
        if (credentialsProvider != null
                && credentialsProvider.isBasicCredentials()
                && isSapiLogin(result)
                && !isHeaderExists(result,"Authorization")) {
            BasicCredentials basicCredentials =
                    credentialsProvider.getBasicCredentials();
            String username = basicCredentials.getUsername();
            String password = basicCredentials.getPassword();
            // A null or empty username or password leaves the request unchanged, so no partial
            // credentials are sent.
            if (!StringUtil.isNullOrEmpty(username) && !StringUtil.isNullOrEmpty(password)) {
                // Credentials.basic encodes username:password in Base64 behind the Basic prefix.
                String basic =  Credentials.basic(username, password);
                result =  result.newBuilder()
                        .header("Authorization", basic)
                        .build();
                Log.trace(TAG_LOG, () -> "BasicAuthenticatorInterceptor: added auth header");
            }
        }
        return result;
    }
}
