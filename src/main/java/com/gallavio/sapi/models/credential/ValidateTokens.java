/*
 * Reply object that Gson fills from the server's JSON; it is only read through getters, so it has
 * no setters.
 */
package com.gallavio.sapi.models.credential;

import com.google.gson.annotations.SerializedName;

/**
 * OAuth2 tokens given by the server for validated third-party credentials; they are stored as the
 * user's OAuth2 credentials.
 */
public class ValidateTokens {

    @SerializedName("access_token")
    private String accessToken;

    @SerializedName("refresh_token")
    private String refreshToken;

    /**
     * expires_in is kept as text, not parsed as a number.
     */
    @SerializedName("expires_in")
    private String expiresIn;

    /**
     * A primitive long, so it reads 0 when the reply leaves the member out.
     */
    @SerializedName("lastrefreshdate")
    private long lastrefreshdate;

    @SerializedName("msisdn")
    private String msisdn;

    public String getAccessToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public String getExpiresIn() {
        return expiresIn;
    }

    public long getLastrefreshdate() {
        return lastrefreshdate;
    }

    public String getMsisdn() {
        return msisdn;
    }
}
