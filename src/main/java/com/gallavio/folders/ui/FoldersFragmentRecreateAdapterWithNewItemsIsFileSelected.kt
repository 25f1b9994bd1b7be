/*
 * Holds one ModelState for its whole life and answers with a contains on selectedFilesGuids. It is
 * the same check as FoldersFragmentBindRecyclerViewFilesSelection, so the two must agree.
 */
package com.gallavio.folders.ui

import com.gallavio.folders.FoldersViewRepository

/**
 * Selection check for files when the adapter is rebuilt, matched by guid against the captured
 * state.
 */
internal class FoldersFragmentRecreateAdapterWithNewItemsIsFileSelected(private val state: ModelState) : Function1<FoldersViewRepository.Item, Boolean> {

    override fun invoke(it: FoldersViewRepository.Item): Boolean {
        return state.selectedFilesGuids.contains(it.guid)
    }

}
