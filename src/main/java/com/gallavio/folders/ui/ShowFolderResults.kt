/*
 * Pairs a loaded listing with the folderPath of a ShowFolder action as one ChangeFolder result;
 * unlike the other mappers here, it yields a single Result per list, not an Observable.
 */
package com.gallavio.folders.ui

import com.gallavio.folders.FoldersViewRepository.Entry
import com.gallavio.folders.ui.FoldersViewModel.Action
import com.gallavio.folders.ui.FoldersViewModel.Action.ShowFolder
import com.gallavio.folders.ui.FoldersViewModel.Result
import com.gallavio.folders.ui.FoldersViewModel.Result.ChangeFolder
import io.reactivex.functions.Function

internal class ShowFolderResults(private val action: Action) : Function<List<Entry>, Result> {
    override fun apply(entries: List<Entry>): Result {
        return ChangeFolder((action as ShowFolder).folderPath, entries)
    }
}
