/*
 * Contract for obtaining fresh OAuth2 credentials, which may fail with RefreshTokenExpired, and
 * for receiving an Android context that may be null.
 */
package com.gallavio.sapisync.sapi;

import android.content.Context;

import androidx.annotation.Nullable;

import com.gallavio.auth.OAuth2Credentials;

public interface OAuth2Authenticator {
    OAuth2Credentials refreshToken() throws TokenManager.RefreshTokenExpired;
    void setContext(@Nullable Context context);
}
