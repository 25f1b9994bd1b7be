/*
 * Builds the results after the share link of the open folder is deleted: ChangeFolder with
 * fromPath.shared(false) and the reloaded entries, then Success with the link-deleted text.
 */
package com.gallavio.folders.ui

import com.gallavio.folders.FoldersViewRepository.Entry
import com.gallavio.folders.ui.FoldersViewModel.Action
import com.gallavio.folders.ui.FoldersViewModel.Action.DeleteLinkCurrent
import com.gallavio.folders.ui.FoldersViewModel.Result
import com.gallavio.folders.ui.FoldersViewModel.Result.ChangeFolder
import com.gallavio.folders.ui.FoldersViewModel.Result.Success
import com.gallavio.util.observableOf
import io.reactivex.Observable
import io.reactivex.functions.Function

/**
 * The action is held only to read its fromPath; it must be a DeleteLinkCurrent, or apply throws
 * ClassCastException.
 */
internal class DeleteLinkChangeResults(private val action: Action) : Function<List<Entry>, Observable<Result>> {
    override fun apply(entries: List<Entry>): Observable<Result> {
        return observableOf(
                ChangeFolder((action as DeleteLinkCurrent).fromPath.shared(false), entries),
                Success("delete_link_from_folder_success_message")
        )
    }
}
