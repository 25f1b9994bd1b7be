/*
 * After a rename succeeds, reloads the listing at the action's fromPath and picks the results by
 * comparing fromPath's guid() with the renamed guid: equal means the open folder was renamed, so
 * RenameFolderResults rebuilds the path; otherwise RenameFolderItemsResults only refreshes the
 * items.
 */
package com.gallavio.folders.ui

import com.gallavio.folders.ui.FoldersViewModel.Action
import com.gallavio.folders.ui.FoldersViewModel.Action.RenameFolder
import com.gallavio.folders.ui.FoldersViewModel.Result
import com.gallavio.sapi.models.folder.RenameFolderResponse
import io.reactivex.Observable
import io.reactivex.functions.Function

/**
 * action must be a RenameFolder, or the casts in apply throw ClassCastException.
 */
internal class RenameFolderResponseHandler(val viewModel: FoldersViewModel, val action: Action)
    : Function<RenameFolderResponse, Observable<Result>> {
    override fun apply(response: RenameFolderResponse): Observable<Result> {
        return if ((action as RenameFolder).fromPath.guid() == action.guid) {
            viewModel.retrieveItems((action as RenameFolder).fromPath)
                    .flatMap(RenameFolderResults(this))
        } else {
            // Always reload current folder.
            viewModel.retrieveItems((action as RenameFolder).fromPath)
                    .flatMap(RenameFolderItemsResults)
        }
    }
}
