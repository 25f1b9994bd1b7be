/*
 * Keeps OAuth2 tokens and related data, and moves them to and from JSON nested under a "data"
 * object. setJSON overwrites fields from a server reply and derives a local expiry time from the
 * relative "expiresin" seconds. isValid compares that derived time with the clock. getJSON writes
 * the fields back under the same keys, and getCompleteAuthorizationToken wraps that JSON, Base64
 * encoded, behind an "oauth " prefix.
 */
package com.gallavio.auth;

import com.gallavio.org.json.me.JSONException;
import com.gallavio.org.json.me.JSONObject;
import com.gallavio.security.Base64;

/**
 * OAuth2Credentials class stores the oauth2 tokens and the oauth2 specific
 * data requested from back-end side authentication of the client.
 *
 */
public class OAuth2Credentials {

    private String accessToken;
    private String refreshToken;
    /**
     * Written to and read from the JSON "platform" key.
     */
    private String clientType;
    // Estimated expiration time in ms
    private long estimatedExpirationDate;
    // Expires in seconds from the moment the token has been obtained
    private String expiresIn; 

    /**
     * Read from "lastrefreshdate", defaulting to 0 when absent.
     */
    private long serverLastRefreshDate;
    /**
     * Optional. getJSON leaves it out when null.
     */
    private String msisdn;

    /**
     * Keys read and written inside the "data" object.
     */
    private static final String JSON_FIELD_OAUTH2_ACCESS_TOKEN = "accesstoken";
    private static final String JSON_FIELD_OAUTH2_REFRESH_TOKEN = "refreshtoken";
    private static final String JSON_FIELD_OAUTH2_PLATFORM = "platform";
    private static final String JSON_FIELD_OAUTH2_EXPIRES  = "expiresin";
    private static final String JSON_FIELD_MSISDN = "msisdn";
    private static final String JSON_FIELD_DATA  = "data";
    private static final String JSON_FIELD_LAST_REFRESH_DATE  = "lastrefreshdate";

    public OAuth2Credentials(String accessToken, String refreshToken,
    String clientType, long estimatedExpirationDate,
    String expiresIn, long serverLastRefreshDate, String msisdn) {
        super();
        this.accessToken = accessToken;
        this.refreshToken = refreshToken;
        this.clientType = clientType;
        this.estimatedExpirationDate = estimatedExpirationDate;
        this.expiresIn = expiresIn;
        this.serverLastRefreshDate = serverLastRefreshDate;
        this.msisdn = msisdn;

    }

    public OAuth2Credentials(String accessToken, String refreshToken,
            String clientType, long estimatedExpirationDate,
            String expiresIn, long serverLastRefreshDate) {
        // Leaves msisdn null, so getJSON omits that key.
        this(accessToken, refreshToken, clientType, estimatedExpirationDate, expiresIn, serverLastRefreshDate, null);
    }

    /**
     * Returns the access token
     */
    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    /**
     * Returns the refresh token
     */
    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    /**
     * Returns the access token expiration date
     * Value is in ms
     */
    public long getEstimatedExpirationDate() {
        return estimatedExpirationDate;
    }

    public void setEstimatedExpirationDate(long estimatedExpirationDate) {
        this.estimatedExpirationDate = estimatedExpirationDate;
    }

    public String getClientType() {
        return clientType;
    }

    public void setClientType(String clientType) {
        this.clientType = clientType;
    }

    public String getExpiresIn() {
        return expiresIn;
    }

    /**
     * Return true if the access token is still valid (not yet expired) false
     * otherwise
     * 
     * @return true if valid, false otherwise
     */
    public boolean isValid() {
        // True only while the derived expiry in milliseconds is still ahead of the current clock
        // time. A zero expiry is always invalid.
        return (estimatedExpirationDate > System.currentTimeMillis());
    }

    public long getServerLastRefreshDate() {
        return serverLastRefreshDate;
    }

    // Accessory method to set the OAuth2 data fields
    // from a JSON formatted string
    public void setJSON(String jsonCred) throws JSONException {

        // When the reply has no "data" object, nothing is changed.
        JSONObject jo = new JSONObject(jsonCred);
        JSONObject jsonData = jo.optJSONObject(JSON_FIELD_DATA);
        if (jsonData != null) {
            // setValue keeps the current token when the reply gives an empty string, so a reply
            // without a new refresh token keeps the old one.
            this.accessToken = setValue(this.accessToken, jsonData.optString(JSON_FIELD_OAUTH2_ACCESS_TOKEN));
            this.refreshToken = setValue(this.refreshToken, jsonData.optString(JSON_FIELD_OAUTH2_REFRESH_TOKEN));
            // Unlike the tokens, expiresIn, the refresh date and msisdn are always overwritten,
            // falling back to "0", 0 and the empty value.
            this.expiresIn = jsonData.optString(JSON_FIELD_OAUTH2_EXPIRES,"0");
            this.serverLastRefreshDate = jsonData.optLong(JSON_FIELD_LAST_REFRESH_DATE,0);
            this.msisdn = jsonData.optString(JSON_FIELD_MSISDN);

            // Compute the estimated refresh date
            long expIn = Math.round(Double.parseDouble(this.expiresIn));
            // expiresIn is parsed as a decimal and rounded to whole seconds. For example, "3600"
            // puts the expiry 3,600,000 ms after now, and "1.6" rounds to 2 s, or 2000 ms. A
            // non-numeric value makes Double.parseDouble throw NumberFormatException.
            this.estimatedExpirationDate = System.currentTimeMillis() + (expIn * 1000);
        }

    }

    /**
     * Treats only "" as "no new value". A null value is returned as is.
     */
    private String setValue(String oldString, String value) {
        if("".equals(value)) {
            return oldString;
        } else {
            return value;
        }
    }

    public String getJSON() throws JSONException {
        JSONObject json = new JSONObject();
        JSONObject data = new JSONObject();
        data.put(JSON_FIELD_OAUTH2_ACCESS_TOKEN, this.accessToken);
        data.put(JSON_FIELD_OAUTH2_REFRESH_TOKEN, this.refreshToken);
        data.put(JSON_FIELD_OAUTH2_PLATFORM, this.clientType);
        data.put(JSON_FIELD_OAUTH2_EXPIRES, this.expiresIn);
        data.put(JSON_FIELD_LAST_REFRESH_DATE, this.serverLastRefreshDate);
        // putOpt skips a null msisdn, whereas put writes every other field.
        data.putOpt(JSON_FIELD_MSISDN, this.msisdn);
        json.put(JSON_FIELD_DATA,data);
        return json.toString();
    }

    public String getCompleteAuthorizationToken() throws JSONException {
        // Produces "oauth " followed by the Base64 of getJSON's output. It throws JSONException if
        // building the JSON fails.
        return String.format("%s %s", "oauth", new String(Base64.encode(getJSON().getBytes())));
    }
}
