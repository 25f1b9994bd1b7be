/*
 * Request body naming the item ids to remove and the folder they belong to, serialized as "items"
 * and "folderid"; the constructor sets both, and the setters can replace either one.
 */
package com.gallavio.sapi.models.folder;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The request to remove items from folder
 */
public class RemoveFromFolderRequest {

    @Expose
    @SerializedName("items")
    private List<Long> items;

    @Expose
    @SerializedName("folderid")
    private Long folderid;

    public List<Long> getItems() {
        return items;
    }

    public void setItems(List<Long> items) {
        this.items = items;
    }

    public Long getFolderid() {
        return folderid;
    }

    public void setFolderid(Long folderid) {
        this.folderid = folderid;
    }

    /**
     * Stores the list reference without copying, so later changes to the caller's list show up in
     * this request.
     */
    public RemoveFromFolderRequest(List<Long> items, Long folderid) {
        this.items = items;
        this.folderid = folderid;
    }
}
