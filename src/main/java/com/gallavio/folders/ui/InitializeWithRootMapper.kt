/*
 * Builds a ShowFolder action from a repository FolderEntry: name, folderId and isShared become a
 * FolderPathEntry, which FolderPath.from wraps with the flag true, the single difference from
 * InitializeWithFolderMapper.
 */
package com.gallavio.folders.ui

import com.gallavio.folders.FolderPath
import com.gallavio.folders.FolderPathEntry
import com.gallavio.folders.FoldersViewRepository
import com.gallavio.folders.ui.FoldersViewModel.Action
import io.reactivex.functions.Function

internal object InitializeWithRootMapper : Function<FoldersViewRepository.FolderEntry, Action> {
    override fun apply(entry: FoldersViewRepository.FolderEntry): Action {
        val folderPathEntry = FolderPathEntry(entry.name, entry.folderId, entry.isShared)
        return Action.ShowFolder(FolderPath.from(folderPathEntry, true))
    }
}
