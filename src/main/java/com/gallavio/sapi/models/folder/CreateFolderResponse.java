/*
 * Gson reads only the "error" member of the reply; getError returns null when the reply carries no
 * error member.
 */
package com.gallavio.sapi.models.folder;

import com.gallavio.sapi.models.ErrorWrapper;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of POST /sapi/media/folder?action=save (create), not wrapped in the usual envelope: it carries the error (if any) itself.
 */
public class CreateFolderResponse {

    @SerializedName("error")
    private ErrorWrapper error;

    public ErrorWrapper getError() {
        return error;
    }
}
