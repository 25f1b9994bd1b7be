/*
 * Immutable body that Gson writes as {"id":..,"name":..}; the id picks the folder and name is the
 * new name, and both are fixed in the constructor.
 */
package com.gallavio.sapi.models.folder;

import com.google.gson.annotations.SerializedName;

/**
 * Body data of POST /sapi/media/folder?action=save giving an existing folder a new name.
 */
public class RenameFolderRequest {

    @SerializedName("id")
    private final Long id;

    @SerializedName("name")
    private final String name;

    public RenameFolderRequest(Long id, String name) {
        this.id = id;
        this.name = name;
    }
}
