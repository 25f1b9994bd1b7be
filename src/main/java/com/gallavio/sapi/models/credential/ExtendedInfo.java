/*
 * Bundles extra credential data: an AccountKitValidateRequest under "accountkit" and a session id
 * under "sessionid", both marked @Expose so they are kept when Gson is set to serialize only
 * annotated fields; either one can be null.
 */
package com.gallavio.sapi.models.credential;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ExtendedInfo {

    @Expose
    @SerializedName("accountkit")
    private AccountKitValidateRequest accountkit;

    @Expose
    @SerializedName("sessionid")
    private String sessionid;

    public AccountKitValidateRequest getAccountkit() {
        return accountkit;
    }

    public void setAccountkit(AccountKitValidateRequest accountkit) {
        this.accountkit = accountkit;
    }

    public String getSessionid() {
        return sessionid;
    }

    public void setSessionid(String sessionid) {
        this.sessionid = sessionid;
    }
}
