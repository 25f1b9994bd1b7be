/*
 * A stateless object: one instance serves every adapter, it ignores the FolderEntry it gets and
 * has no side effects.
 */
package com.gallavio.folders.ui

import com.gallavio.folders.FoldersViewRepository

/**
 * No-op handler for folder entries passed to the adapter.
 */
internal object FoldersFragmentInitRecyclerViewAdapterFolderClick : Function1<FoldersViewRepository.FolderEntry, Unit> {

    override fun invoke(it: FoldersViewRepository.FolderEntry) {
    }

}
