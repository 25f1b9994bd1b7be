package com.gallavio.sapisync.sapi;

import okhttp3.Interceptor;

/**
 * Supplies and refreshes the access token used by SAPI requests.
 */
public interface TokenManager {

    /**
     * Exception thrown when the refresh token has expired.
     */
    class RefreshTokenExpired extends Exception {
    }

    /**
     * Throws RefreshTokenExpired when the token can no longer be refreshed, so the caller must
     * obtain new credentials.
     */
    void refreshAndSaveToken(Interceptor.Chain chain) throws RefreshTokenExpired;
    String retrieveToken();
    void resetCurrentCredentials();
}
