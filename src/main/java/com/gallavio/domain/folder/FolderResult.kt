/*
 * Outcomes of adding items to a folder: success or failure with a count, or partial success.
 */
package com.gallavio.domain.folder

sealed class FolderResult {
    sealed class AddToFolderResult {
        data class Success(val count: Int) : AddToFolderResult()
        class PartialSuccess() : AddToFolderResult()
        data class Failure(val count: Int, val missingRootFolder: Boolean = false) : AddToFolderResult()
    }
}
