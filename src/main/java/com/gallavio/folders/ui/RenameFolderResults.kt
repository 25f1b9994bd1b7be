/*
 * Builds the results after the open folder itself is renamed: ChangeFolder with a path from
 * fromPath.renamed(folderName) plus the reloaded entries, then Success with the rename text.
 */
package com.gallavio.folders.ui

import com.gallavio.folders.FoldersViewRepository.Entry
import com.gallavio.folders.ui.FoldersViewModel.Action.RenameFolder
import com.gallavio.folders.ui.FoldersViewModel.Result
import com.gallavio.folders.ui.FoldersViewModel.Result.ChangeFolder
import com.gallavio.folders.ui.FoldersViewModel.Result.Success
import com.gallavio.util.observableOf
import io.reactivex.Observable
import io.reactivex.functions.Function

internal class RenameFolderResults(val handler: RenameFolderResponseHandler)
    : Function<List<Entry>, Observable<Result>> {
    override fun apply(entries: List<Entry>): Observable<Result> {
        // Reads the action through the handler, so the handler must hold a RenameFolder; any other
        // action throws ClassCastException here.
        val action = handler.action as RenameFolder
        val fromPath = action.fromPath.renamed(action.folderName)
        return observableOf(
                ChangeFolder(fromPath, entries),
                Success("single_folder_rename_success_message")
        )
    }
}
