/*
 * Gson model holding only the error member of an upload reply; null when the reply carries none.
 */
package com.gallavio.sapi.models;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of POST /sapi/upload?action=save; the server may answer 2xx with an error inside.
 */
public class UploadedFileResponse {

    @SerializedName("error")
    private ErrorWrapper error;

    public ErrorWrapper getError() {
        return error;
    }
}
