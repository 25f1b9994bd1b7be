package com.gallavio.auth;

import com.gallavio.org.json.me.JSONException;
import com.gallavio.org.json.me.JSONObject;
import com.gallavio.security.Base64;

import io.reactivex.annotations.NonNull;
import io.reactivex.annotations.Nullable;

public class FirebaseCredentials {

    public static final String FIREBASE_AUTH_PREFIX = "firebase";
    private static final String ID_TOKEN = "id_token";
    private static final String AUTHORIZATION_FIELD = "authorization_field";

    /**
     * Shared empty credential. Its innerToken is null, so getAuthHeader or updateTokenId on it
     * fails at the null token.
     */
    public static final FirebaseCredentials NO_CREDS = new FirebaseCredentials();

    private String innerToken;

    /**
     * Device credentials
     * The following structure.
     *
     *{
     *  "id_token": string,
     *  "authorization_field": string
     *}
     */
    private FirebaseCredentials() {
        // nothing to do, used to create a "default" credential
    }

    /**
     * Builds the JSON token with id_token and, only when given, authorization_field. A
     * JSONException is swallowed, so the token may hold only the fields put before the failure.
     */
    public static FirebaseCredentials from(@NonNull String idToken, @Nullable String authorizationField) {
        JSONObject object = new JSONObject();
        try {
            object.put(ID_TOKEN, idToken);
            if(authorizationField != null) {
                object.put(AUTHORIZATION_FIELD, authorizationField);
            }
        } catch(JSONException ex) {
            // ignored, the credentials are created with whatever was put so far
        }
        return new FirebaseCredentials(object.toString());
    }

    private FirebaseCredentials(final String deviceCredentials) {
        this.innerToken = deviceCredentials;
    }


    /**
     * Rewrites only id_token and keeps the other fields. If the stored token does not parse, it is
     * left unchanged and nothing signals the failure.
     */
    public void updateTokenId(final String tokenId) {
        try {
            final JSONObject object = new JSONObject(this.innerToken);
            object.put(ID_TOKEN, tokenId);
            this.innerToken = object.toString();
        } catch (JSONException e) {
           // ignored, the current token is kept
        }
    }
    /**
     * Return a string to be used as HTTP Auth content when submit
     * the request to the server backend.
     *
     * @return the HTTP Header Auth String value
     */
    public String getAuthHeader() {
        // The header value is "firebase " followed by the Base64 of the JSON token.
        return FirebaseCredentials.FIREBASE_AUTH_PREFIX
                + " " + getBase64Credentials();
    }

    public String getBase64Credentials() {
        // getBytes uses the platform default charset, so non-ASCII token content may encode
        // differently across platforms.
        return  new String (Base64.encode(innerToken.getBytes()));
    }
}
