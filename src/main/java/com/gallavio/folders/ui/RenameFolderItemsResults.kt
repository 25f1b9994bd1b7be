/*
 * Maps a reloaded folder listing to DisplayItems and then Success with the rename text;
 * RenameFolderResponseHandler uses it when the renamed folder is not the one open, so the path
 * stays as it is.
 */
package com.gallavio.folders.ui

import com.gallavio.folders.FoldersViewRepository.Entry
import com.gallavio.folders.ui.FoldersViewModel.Result
import com.gallavio.folders.ui.FoldersViewModel.Result.DisplayItems
import com.gallavio.folders.ui.FoldersViewModel.Result.Success
import com.gallavio.util.observableOf
import io.reactivex.Observable
import io.reactivex.functions.Function

internal object RenameFolderItemsResults : Function<List<Entry>, Observable<Result>> {
    override fun apply(entries: List<Entry>): Observable<Result> {
        return observableOf(
                DisplayItems(entries),
                Success("single_folder_rename_success_message")
        )
    }
}
