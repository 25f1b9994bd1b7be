/*
 * Request body that Gson writes as JSON with the keys "code", "deviceid" and "platform"; it is
 * filled through setters only and has no getters, since it is only written out.
 */
package com.gallavio.sapi.models.credential;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * AccountKit authorization code to validate (POST /sapi/credential/accountkit?action=validate, or
 * inside the extended info of a Facebook validation), with the device it comes from.
 */
public class AccountKitValidateRequest {

    @Expose
    @SerializedName("code")
    private String code;

    @Expose
    @SerializedName("deviceid")
    private String deviceid;

    @Expose
    @SerializedName("platform")
    private String platform;

    public void setCode(String code) {
        this.code = code;
    }

    public void setDeviceid(String deviceid) {
        this.deviceid = deviceid;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }
}
