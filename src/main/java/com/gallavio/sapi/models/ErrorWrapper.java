/*
 * Gson model of the error part of a SAPI reply, read from JSON fields code, message, cause,
 * parameters and data, plus a device-linked flag that is set in code and never read from JSON.
 */
package com.gallavio.sapi.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

/**
 * The "error" member of a SAPI envelope: code, message, cause and parameters
 * ([{"param","code"}]); deviceLinked tells whether the device was still linked when the error came.
 */
public class ErrorWrapper {

    @SerializedName("code")
    private String code;

    @SerializedName("message")
    private String message;

    @SerializedName("cause")
    private String cause;

    /**
     * Each entry is one JSON object, such as a parameter name and its error code; null when the
     * reply has none.
     */
    @SerializedName("parameters")
    private List<Map<String, Object>> parameters;

    /** Extra text some errors carry, e.g. the session id of a credential validation to resume. */
    @SerializedName("data")
    private String data;

    /**
     * transient keeps Gson from reading or writing it; it stays true unless setDeviceLinked
     * changes it.
     */
    private transient boolean deviceLinked = true;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getCause() {
        return cause;
    }

    public List<Map<String, Object>> getParameters() {
        return parameters;
    }

    public String getData() {
        return data;
    }

    public void setDeviceLinked(boolean deviceLinked) {
        this.deviceLinked = deviceLinked;
    }
}
