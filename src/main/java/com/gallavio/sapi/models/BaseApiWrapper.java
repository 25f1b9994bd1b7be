package com.gallavio.sapi.models;

import com.google.gson.annotations.SerializedName;

/**
 * SAPIClient expects that every API response has the following template:
 *     {
 *       success:            [the success flag]
 *       data:               [the response data]
 *       error:              [the error, if any]
 *       responsetime:       [the response time]
 *       cursor:             [the cursor for the next call]
 *     }
 * This class models this template.
 */
public class BaseApiWrapper<T> {

    @SerializedName("success")
    private String success;

    @SerializedName("data")
    private T data;

    @SerializedName("error")
    private ErrorWrapper error;

    /**
     * A Long, so it stays null when the response omits it.
     */
    @SerializedName("responsetime")
    private Long responsetime;

    @SerializedName("cursor")
    private String cursor;

    public Long getResponsetime() {
        return responsetime;
    }

    public void setResponsetime(Long responsetime) {
        this.responsetime = responsetime;
    }

    public BaseApiWrapper() { }

    public BaseApiWrapper(T data) {
        this.data = data;
    }

    public BaseApiWrapper(T data, ErrorWrapper error) {
        this.data = data;
        this.error = error;
    }

    public BaseApiWrapper(T data, ErrorWrapper error, Long responsetime) {
        this.data = data;
        this.error = error;
        this.responsetime = responsetime;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public ErrorWrapper getError() {
        return error;
    }

    public void setError(ErrorWrapper error) {
        this.error = error;
    }

    /**
     * Any error makes this false, even when data is also present.
     */
    public boolean isDataResponse() {
        return data != null && !isErrorResponse();
    }

    public boolean isErrorResponse() {
        return error != null ? true : false;
    }

    public String getCursor() {
        return cursor;
    }

    public String getSuccess() {
        return success;
    }

    public void setCursor(String cursor) {
        this.cursor = cursor;
    }
}
