/*
 * Request body that describes an upload: the file name, its size and the target folder id,
 * serialized under name, size and folderid.
 */
package com.gallavio.sapi.models.request;

import com.google.gson.annotations.SerializedName;

public class FileDataRequest {
    @SerializedName("name")
    String name;
    @SerializedName("size")
    long size;
    @SerializedName("folderid")
    long folderId;

    public FileDataRequest(String name, long size, long folderId) {
        this.name = name;
        this.size = size;
        this.folderId = folderId;
    }
}
