/*
 * Maps a reloaded folder listing to DisplayItems and then Success with the link-deleted text,
 * leaving the current path unchanged, unlike DeleteLinkChangeResults, which also rebuilds the path
 * with shared(false).
 */
package com.gallavio.folders.ui

import com.gallavio.folders.FoldersViewRepository.Entry
import com.gallavio.folders.ui.FoldersViewModel.Result
import com.gallavio.folders.ui.FoldersViewModel.Result.DisplayItems
import com.gallavio.folders.ui.FoldersViewModel.Result.Success
import com.gallavio.util.observableOf
import io.reactivex.Observable
import io.reactivex.functions.Function

internal object DeleteLinkItemsResults : Function<List<Entry>, Observable<Result>> {
    override fun apply(entries: List<Entry>): Observable<Result> {
        return observableOf(
                DisplayItems(entries),
                Success("delete_link_from_folder_success_message")
        )
    }
}
