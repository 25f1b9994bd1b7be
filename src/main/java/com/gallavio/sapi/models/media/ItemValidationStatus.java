/*
 * Id and status of one item, serialized together with a folder id under "folder_id"; both
 * constructors set folderId to -1L, and the single-argument one sets status to the empty string.
 */
package com.gallavio.sapi.models.media;

import com.google.gson.annotations.SerializedName;

import io.reactivex.annotations.NonNull;

public class ItemValidationStatus {

    @SerializedName("id")
    private Long id;

    @SerializedName("status")
    private String status;

    @SerializedName("folder_id")
    private Long folderId;

    /**
     * Use this form when only the id is known; status becomes "" rather than null.
     */
    public ItemValidationStatus(@NonNull Long id) {
        this.id = id;
        this.status = "";
        this.folderId = -1L;
    }

    public ItemValidationStatus(@NonNull Long id, @NonNull String status) {
        this.id = id;
        this.status = status;
        this.folderId = -1L;
    }

    public Long getId() {
        return id;
    }

    public String getStatus() {
        return status;
    }
}
