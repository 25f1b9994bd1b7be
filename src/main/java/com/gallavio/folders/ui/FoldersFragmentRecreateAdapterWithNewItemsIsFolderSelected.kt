/*
 * Matches folderId against selectedFolderGuids of the state given at construction. It is the same
 * rule as FoldersFragmentBindRecyclerViewFoldersSelection, so both should change together.
 */
package com.gallavio.folders.ui

import com.gallavio.folders.FoldersViewRepository

/**
 * Selection check for folders when the adapter is rebuilt, matched by folderId against the
 * captured state.
 */
internal class FoldersFragmentRecreateAdapterWithNewItemsIsFolderSelected(private val state: ModelState) : Function1<FoldersViewRepository.FolderEntry, Boolean> {

    override fun invoke(it: FoldersViewRepository.FolderEntry): Boolean {
        return state.selectedFolderGuids.contains(it.folderId)
    }

}
