/*
 * Chooses what to reload after a folder delete succeeds. If fromPath's guid() equals the deleted
 * guid, the open folder itself is gone, so the listing at pathToParent() is loaded and
 * DeleteFolderParentResults moves the view there; otherwise fromPath is reloaded and
 * DeleteFolderItemsResults refreshes the list.
 */
package com.gallavio.folders.ui

import com.gallavio.folders.ui.FoldersViewModel.Action
import com.gallavio.folders.ui.FoldersViewModel.Action.DeleteFolder
import com.gallavio.folders.ui.FoldersViewModel.Result
import com.gallavio.sapi.models.folder.DeleteFolderResponse
import io.reactivex.Observable
import io.reactivex.functions.Function

/**
 * action must be a DeleteFolder, or the casts in apply throw ClassCastException.
 */
internal class DeleteFolderResponseHandler(val viewModel: FoldersViewModel, val action: Action)
    : Function<DeleteFolderResponse, Observable<Result>> {
    override fun apply(response: DeleteFolderResponse): Observable<Result> {
        return if ((action as DeleteFolder).fromPath.guid() == action.guid) {
            viewModel.retrieveItems((action as DeleteFolder).fromPath.pathToParent())
                    .flatMap(DeleteFolderParentResults(this))
        } else {
            viewModel.retrieveItems((action as DeleteFolder).fromPath)
                    .flatMap(DeleteFolderItemsResults)
        }
    }
}
