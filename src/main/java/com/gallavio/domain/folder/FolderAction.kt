package com.gallavio.domain.folder

/**
 * Actions that place existing items, identified by ids, into a folder.
 */
sealed class FolderAction {

    /**
     * Add the files or folders (specified by their [itemIds]) to the root folder
     */
    data class AddToRootFolder(val itemIds: List<Long>) : FolderAction()

    /**
     * Add the file or folder (specified by their [itemIds]) to the specified folder ([folderId])
     */
    data class AddToFolder(val itemIds: List<Long>,
                           val folderId: Long) : FolderAction()

}
