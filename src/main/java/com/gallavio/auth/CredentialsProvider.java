/*
 * Base type for credential providers. A subclass reports one integer type through getCredType, and
 * the shared helpers turn that into a display name or a yes/no check. The subclass also supplies
 * typed getters and updaters for Basic, OAuth2 and Firebase credentials, plus a reset. Callers can
 * test the type first and then ask for the matching credentials object.
 */
package com.gallavio.auth;

/**
 * Base credential provider class to provide/update credentials
 */
public abstract class CredentialsProvider {

    /** The credentials types */
    public static final int CRED_TYPE_NONE = -1;
    /**
     * Type codes returned by getCredType. getCredName and the is* checks compare against these
     * values.
     */
    public static final int CRED_TYPE_BASIC = 0;
    public static final int CRED_TYPE_OAUTH2 = 1;
    public static final int CRED_TYPE_FIREBASE = 2;

    /**
     * Display names returned by getCredName for the three known types.
     */
    private static final String BASIC_CREDENTIAL_NAME = "Basic";
    private static final String OAUTH2_CREDENTIAL_NAME = "oAuth2";
    private static final String FIREBASE_CREDENTIAL_NAME = "Firebase";

    abstract public int getCredType();

    /**
     * Maps the subclass's type code to a name. CRED_TYPE_NONE and any code not listed here both
     * give "Unknown".
     */
    public String getCredName() {
        int credType = getCredType();
        switch (credType) {
            case CRED_TYPE_BASIC:
                return BASIC_CREDENTIAL_NAME;
            case CRED_TYPE_OAUTH2:
                return OAUTH2_CREDENTIAL_NAME;
            case CRED_TYPE_FIREBASE:
                return FIREBASE_CREDENTIAL_NAME;
            case CRED_TYPE_NONE:
            default:
                return "Unknown";
        }
    }

    /**
     * Each check calls getCredType afresh, so the result follows the subclass's current answer.
     */
    public boolean isNoCredentials() {
        return getCredType() == CRED_TYPE_NONE;
    }

    public boolean isBasicCredentials() {
        return getCredType() == CRED_TYPE_BASIC;
    }

    public boolean isFirebaseCredentials() {
        return getCredType() == CRED_TYPE_FIREBASE;
    }

    public boolean isOAuth2Credentials() {
        return getCredType() == CRED_TYPE_OAUTH2;
    }

    /**
     * Typed accessors. A subclass may throw for types it does not hold, so callers should check
     * the matching is* method first.
     */
    abstract public BasicCredentials getBasicCredentials();
    abstract public OAuth2Credentials getOAuth2Credentials();
    abstract public FirebaseCredentials getFirebaseCredentials();

    abstract public void updateBasicCredentials(BasicCredentials inBasicCredentials);
    abstract public void updatOAuth2Credentials(OAuth2Credentials inOAuth2Credentials);
    abstract public void updateFirebaseCredentials(FirebaseCredentials credentials);

    /**
     * Clears whatever the subclass holds. What is cleared is up to the implementation.
     */
    abstract public void resetCredentials();

}
