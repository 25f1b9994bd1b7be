package com.gallavio.sapi.models;

import com.google.gson.annotations.SerializedName;

/**
 * This class models Login API response and consists of two fields:
 * jsessionid and validationkey.
 */
public class LoginResponse {
    /**
     * Both fields stay null if the login response omits them; nothing here checks for that.
     */
    @SerializedName("jsessionid")
    private String jsessionid;
    @SerializedName("validationkey")
    private String validationkey;

    public void setJsessionid(String jsessionid) {
        this.jsessionid = jsessionid;
    }

    public void setValidationkey(String validationkey) {
        this.validationkey = validationkey;
    }

    public String getJsessionid() {
        return jsessionid;
    }

    public String getValidationkey() {
        return validationkey;
    }
}
