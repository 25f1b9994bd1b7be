/*
 * Turns a repository FolderEntry into a ShowFolder action by copying its name, folderId and
 * isShared into a FolderPathEntry and building a FolderPath with the flag false;
 * InitializeWithRootMapper differs only in passing true.
 */
package com.gallavio.folders.ui

import com.gallavio.folders.FolderPath
import com.gallavio.folders.FolderPathEntry
import com.gallavio.folders.FoldersViewRepository
import com.gallavio.folders.ui.FoldersViewModel.Action
import io.reactivex.functions.Function

internal object InitializeWithFolderMapper : Function<FoldersViewRepository.FolderEntry, Action> {
    override fun apply(entry: FoldersViewRepository.FolderEntry): Action {
        val folderPathEntry = FolderPathEntry(entry.name, entry.folderId, entry.isShared)
        return Action.ShowFolder(FolderPath.from(folderPathEntry, false))
    }
}
