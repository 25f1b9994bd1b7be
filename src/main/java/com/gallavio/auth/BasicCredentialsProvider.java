/*
 * Provides Basic credentials only. getCredType reports CRED_TYPE_BASIC, and the Basic getter and
 * updater read and replace a single held BasicCredentials reference. Every OAuth2 and Firebase
 * getter or updater throws UnsupportedOperationException.
 */
package com.gallavio.auth;

/**
 * Basic credential provider.
 */
public class BasicCredentialsProvider extends CredentialsProvider {

    private BasicCredentials basicCredentials;

    /**
     * Stores the given object itself, not a copy, so later setter calls on it are seen here.
     */
    public BasicCredentialsProvider(BasicCredentials creds) {
        this.basicCredentials = creds;
    }

    @Override
    public int getCredType() {
        return CRED_TYPE_BASIC;
    }

    @Override
    public BasicCredentials getBasicCredentials() {
        return this.basicCredentials;
    }

    @Override
    public OAuth2Credentials getOAuth2Credentials() {
        throw new UnsupportedOperationException("not implemented yet");
    }

    @Override
    public FirebaseCredentials getFirebaseCredentials() {
        throw new UnsupportedOperationException("not implemented yet");
    }

    @Override
    public void updateBasicCredentials(BasicCredentials creds) {
        this.basicCredentials = creds;
    }

    @Override
    public void updatOAuth2Credentials(OAuth2Credentials creds) {
        throw new UnsupportedOperationException("not implemented yet");
    }

    @Override
    public void updateFirebaseCredentials(FirebaseCredentials inFirebaseCredentials) {
        throw new UnsupportedOperationException("not implemented yet");
    }

    /**
     * Blanks username and password on the held object in place and keeps credentialsInfo. Any
     * other holder of the same instance sees the empty values.
     */
    @Override
    public void resetCredentials() {
        basicCredentials.setUsername("");
        basicCredentials.setPassword("");
    }

}
