/*
 * Holds one mutable credentials string and returns it either as given or Base64-encoded from its
 * bytes in the platform default charset, with null passing through as null.
 */
package com.gallavio.sapi.client;

import java.util.Base64;

public class CredentialsProvider {

    private String credentials;

    public CredentialsProvider() {
        this(null);
    }

    public CredentialsProvider(String credentials) {
        set(credentials);
    }

    public void set(String credentials) {
        this.credentials = credentials;
    }

    public String get() {
        return credentials;
    }

    public String getEncoded() {
        return credentials == null ? null : Base64.getEncoder().encodeToString(credentials.getBytes());
    }

}
