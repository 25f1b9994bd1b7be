/*
 * Builds the results for deleting the folder that is currently open: ChangeFolder moves the view
 * to the path from pathToParent() of the action's fromPath, with the reloaded entries, then
 * Success reports the deletion.
 */
package com.gallavio.folders.ui

import com.gallavio.folders.FoldersViewRepository.Entry
import com.gallavio.folders.ui.FoldersViewModel.Action.DeleteFolder
import com.gallavio.folders.ui.FoldersViewModel.Result
import com.gallavio.folders.ui.FoldersViewModel.Result.ChangeFolder
import com.gallavio.folders.ui.FoldersViewModel.Result.Success
import com.gallavio.util.observableOf
import io.reactivex.Observable
import io.reactivex.functions.Function

internal class DeleteFolderParentResults(val handler: DeleteFolderResponseHandler)
    : Function<List<Entry>, Observable<Result>> {
    override fun apply(entries: List<Entry>): Observable<Result> {
        // Recomputes the same path that DeleteFolderResponseHandler reloaded; the cast throws
        // ClassCastException unless the handler was built with a DeleteFolder action.
        val fromPath = (handler.action as DeleteFolder).fromPath.pathToParent()
        return observableOf(
                ChangeFolder(fromPath, entries),
                Success("single_folder_delete_success_message")
        )
    }
}
