/*
 * Wraps a list of item statuses that is serialized under the key "ids", not under the field's own
 * name; the constructor keeps the caller's list reference rather than a copy.
 */
package com.gallavio.sapi.models.media;

import com.google.gson.annotations.SerializedName;

import io.reactivex.annotations.NonNull;

import java.util.List;

public class ItemValidationStatusWrapper {

    @SerializedName("ids")
    private List<ItemValidationStatus> itemsStatus;

    public ItemValidationStatusWrapper(@NonNull List<ItemValidationStatus> itemsStatus) {
        this.itemsStatus = itemsStatus;
    }

    public List<ItemValidationStatus> getItemsStatus() {
        return itemsStatus;
    }
}
