/*
 * A predicate bound to one ModelState for its whole life. It compares the row's folderId against
 * selectedFolderGuids, so that set must hold folder ids in the same form as FolderEntry.folderId.
 */
package com.gallavio.folders.ui

import com.gallavio.folders.FoldersViewRepository

/**
 * Marks a folder row as selected when its folderId is among the state's selected folder guids.
 */
internal class FoldersFragmentBindRecyclerViewFoldersSelection(private val state: ModelState) : Function1<FoldersViewRepository.FolderEntry, Boolean> {

    override fun invoke(it: FoldersViewRepository.FolderEntry): Boolean {
        return state.selectedFolderGuids.contains(it.folderId)
    }

}
