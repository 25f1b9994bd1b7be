/*
 * Declares handlers for the delete, download, move-to-folder and remove-from-folder actions on a
 * single list item. Each handler returns a Boolean.
 */
package com.gallavio.folders.ui

import com.gallavio.folders.FoldersViewRepository

interface FileEntryMenuCallback {
    fun onDeleteSelected(item: FoldersViewRepository.Item): Boolean
    fun onDownloadSelected(item: FoldersViewRepository.Item): Boolean
    fun onMoveToFolderSelected(item: FoldersViewRepository.Item): Boolean
    fun onRemoveFromFolderSelected(item: FoldersViewRepository.Item): Boolean
}
