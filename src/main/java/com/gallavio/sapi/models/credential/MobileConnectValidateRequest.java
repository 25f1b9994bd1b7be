/*
 * Pairs a code with a state, serialized as "code" and "state", and is built through the static
 * from() factory.
 */
package com.gallavio.sapi.models.credential;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MobileConnectValidateRequest {

    @Expose
    @SerializedName("code")
    private String code;

    @Expose
    @SerializedName("state")
    private String state;

    /**
     * Private, so outside code creates instances only through from(); with no setters, nothing in
     * the class changes code or state afterwards.
     */
    private MobileConnectValidateRequest(String code, String state){

        this.state = state;
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public String getState() {
        return state;
    }

    public static MobileConnectValidateRequest from(String code, String state) {

       return new MobileConnectValidateRequest(code,state);
    }

}
