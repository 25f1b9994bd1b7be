/*
 * Holds one snapshot of the folder screen: current path, listed entries, loading and connection
 * flags, selected guids and a share link. New states come from selectiveCopy, which drops the
 * one-shot message fields; withSuccessMessageKey or withErrorCode then tag that result.
 */
package com.gallavio.folders.ui

import com.gallavio.folders.FolderPath
import com.gallavio.folders.FoldersViewRepository

data class ModelState(
    val currentPath: FolderPath = FolderPath.EMPTY,
    val entries: List<FoldersViewRepository.Entry> = emptyList(),
    val isLoading: Boolean = true,
    val isConnected: Boolean = true,
    val selectedFolderGuids: Set<String> = emptySet(),
    val selectedFilesGuids: Set<String> = emptySet(),
    val isMultiselect: Boolean = false,
    val shareLink: String? = null,
    var successMessageKey: String? = null,
    var errorCode: String? = null
) {
    fun hasParent(): Boolean = currentPath.hasParent()
    fun folderGuid(): String = currentPath.guid()

    /**
     * Active when the flag is set or any file or folder guid is selected, so a non-empty selection
     * alone turns multiselect on.
     */
    val isMultiselectActive: Boolean get() =
        isMultiselect ||
                selectedFilesGuids.isNotEmpty() ||
                selectedFolderGuids.isNotEmpty()

    // Copies the state but clears the success message key and the error code
    fun selectiveCopy(
        path: FolderPath = this.currentPath,
        entries: List<FoldersViewRepository.Entry> = this.entries,
        isLoading: Boolean = this.isLoading,
        isConnected: Boolean = this.isConnected,
        selectedFolderGuids: Set<String> = this.selectedFolderGuids,
        selectedFilesGuids: Set<String> = this.selectedFilesGuids,
        isMultiselectEnabled: Boolean = this.isMultiselect,
        link: String? = this.shareLink
    ): ModelState {
        return ModelState(path, entries, isLoading, isConnected, selectedFolderGuids, selectedFilesGuids, isMultiselectEnabled, link)
    }

    /**
     * Mutates and returns this same instance, so every holder of the object sees the key; chaining
     * after selectiveCopy leaves earlier states untouched.
     */
    fun withSuccessMessageKey(successMessageKey: String): ModelState {
        this.successMessageKey = successMessageKey
        return this
    }

    /**
     * Same in-place pattern as withSuccessMessageKey, applied to the error code.
     */
    fun withErrorCode(errorCode: String): ModelState {
        this.errorCode = errorCode
        return this
    }

}
