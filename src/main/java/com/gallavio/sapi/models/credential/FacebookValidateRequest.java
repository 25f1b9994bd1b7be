/*
 * Request body that Gson writes with the keys "token", "deviceid", "platform" and "extendedinfo";
 * callers fill it through setters and it is never read back.
 */
package com.gallavio.sapi.models.credential;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Facebook access token to validate (POST /sapi/credential/facebook?action=validate), with the
 * device it comes from and optional extended info.
 */
public class FacebookValidateRequest {

    @Expose
    @SerializedName("token")
    private String token;

    @Expose
    @SerializedName("deviceid")
    private String deviceid;

    @Expose
    @SerializedName("platform")
    private String platform;

    /**
     * Nested object written under "extendedinfo"; when it is null it stays out of the JSON,
     * because Gson skips null fields unless it is told to write nulls.
     */
    @Expose
    @SerializedName("extendedinfo")
    private ExtendedInfo extendedInfo;

    public void setToken(String token) {
        this.token = token;
    }

    public void setDeviceid(String deviceid) {
        this.deviceid = deviceid;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setExtendedInfo(ExtendedInfo extendedInfo) {
        this.extendedInfo = extendedInfo;
    }
}
