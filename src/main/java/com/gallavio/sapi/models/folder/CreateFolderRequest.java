/*
 * Immutable request body that Gson writes as {"name":..,"parentid":..}; both values are fixed at
 * construction.
 */
package com.gallavio.sapi.models.folder;

import com.google.gson.annotations.SerializedName;

/**
 * Body data of POST /sapi/media/folder?action=save creating a folder under a parent.
 */
public class CreateFolderRequest {

    @SerializedName("name")
    private final String name;

    /**
     * A boxed Long, so a null parent stays out of the JSON under Gson's default null handling.
     */
    @SerializedName("parentid")
    private final Long parentId;

    public CreateFolderRequest(String name, Long parentId) {
        this.name = name;
        this.parentId = parentId;
    }
}
