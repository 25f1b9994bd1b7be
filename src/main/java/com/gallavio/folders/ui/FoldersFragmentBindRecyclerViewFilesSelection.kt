/*
 * A Function1 predicate answering from the ModelState captured at construction. It uses the same
 * check as FoldersFragmentRecreateAdapterWithNewItemsIsFileSelected, so a change to the rule
 * belongs in both.
 */
package com.gallavio.folders.ui

import com.gallavio.folders.FoldersViewRepository

/**
 * Marks a file row as selected when its guid is among the selected file guids.
 */
internal class FoldersFragmentBindRecyclerViewFilesSelection(private val state: ModelState) : Function1<FoldersViewRepository.Item, Boolean> {

    override fun invoke(it: FoldersViewRepository.Item): Boolean {
        return state.selectedFilesGuids.contains(it.guid)
    }

}
