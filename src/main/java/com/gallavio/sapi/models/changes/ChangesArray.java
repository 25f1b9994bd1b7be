/*
 * Holds the item ids one change category reports as new ("N"), updated ("U") and deleted ("D"),
 * filled from JSON by Gson.
 */
package com.gallavio.sapi.models.changes;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ChangesArray {

    @SerializedName("N")
    private List<Integer> mNewIds =  new ArrayList<>();


    @SerializedName("U")
    private List<Integer> mUpdatedIds =  new ArrayList<>();

    @SerializedName("D")
    private List<Integer> mDeletedIds =  new ArrayList<>();

    public void setNewIds(List<Integer> newIds) {
        // Keeps the given list reference as is, without copying it.
        this.mNewIds = newIds;
    }

    public List<Integer> getNew() {
        return mNewIds;
    }

    public List<Integer> getUpdated() {
        return mUpdatedIds;
    }

    public List<Integer> getDeleted() {
        return mDeletedIds;
    }
}
