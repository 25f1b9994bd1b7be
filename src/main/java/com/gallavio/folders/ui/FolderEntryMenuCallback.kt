/*
 * Declares the folder row menu actions: delete, rename, and share or delete a link. It also
 * declares a check on whether link sharing is enabled. FolderEntryBaseMenuCallback implements it.
 */
package com.gallavio.folders.ui

import com.gallavio.folders.FoldersViewRepository

interface FolderEntryMenuCallback {
    fun onDeleteFolderSelected(entry: FoldersViewRepository.FolderEntry): Boolean
    fun onRenameFolderSelected(entry: FoldersViewRepository.FolderEntry): Boolean

    fun isShareLinkFolderEnabled(): Boolean
    fun onShareLinkFolderSelected(entry: FoldersViewRepository.FolderEntry): Boolean
    fun onDeleteLinkFolderSelected(entry: FoldersViewRepository.FolderEntry): Boolean
}
