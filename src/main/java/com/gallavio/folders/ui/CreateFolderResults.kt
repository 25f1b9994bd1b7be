/*
 * Maps a loaded list of folder entries to the pair of results that follows a folder creation:
 * DisplayItems holding the entries, then Success with the folder-created message text.
 */
package com.gallavio.folders.ui

import com.gallavio.folders.FoldersViewRepository.Entry
import com.gallavio.folders.ui.FoldersViewModel.Result
import com.gallavio.folders.ui.FoldersViewModel.Result.DisplayItems
import com.gallavio.folders.ui.FoldersViewModel.Result.Success
import com.gallavio.util.observableOf
import io.reactivex.Observable
import io.reactivex.functions.Function

internal object CreateFolderResults : Function<List<Entry>, Observable<Result>> {
    /**
     * Keeps no state, so an empty list still yields both results.
     */
    override fun apply(entries: List<Entry>): Observable<Result> {
        return observableOf(
                DisplayItems(entries),
                Success("single_folder_create_success_message")
        )
    }
}
