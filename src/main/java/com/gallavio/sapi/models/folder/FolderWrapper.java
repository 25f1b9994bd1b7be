/*
 * Gson target holding the "folders" list of a reply; the list is null when that member is missing.
 */
package com.gallavio.sapi.models.folder;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The "data" of the folder list/get calls: the folders found.
 */
public class FolderWrapper {

    @SerializedName("folders")
    private List<Folder> folders;

    public List<Folder> getFolders() {
        return folders;
    }
}
