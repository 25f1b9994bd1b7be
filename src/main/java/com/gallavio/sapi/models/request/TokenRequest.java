/*
 * Holds a single token string as a request object.
 */
package com.gallavio.sapi.models.request;

public class TokenRequest {
    String token;

    public TokenRequest(String token) {
        this.token = token;
    }
}
