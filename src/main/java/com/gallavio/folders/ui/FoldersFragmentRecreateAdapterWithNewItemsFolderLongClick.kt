/*
 * A stateless object that ignores the FolderEntry, so the long-press action on folders does
 * nothing in the rebuilt adapter.
 */
package com.gallavio.folders.ui

import com.gallavio.folders.FoldersViewRepository

/**
 * No-op handler for folder entries when the adapter is rebuilt.
 */
internal object FoldersFragmentRecreateAdapterWithNewItemsFolderLongClick : Function1<FoldersViewRepository.FolderEntry, Unit> {

    override fun invoke(it: FoldersViewRepository.FolderEntry) {
    }

}
