/*
 * Maps a reloaded folder listing to DisplayItems with its entries, followed by Success carrying
 * the text for a single item removed from a folder; it keeps no state, so one shared object serves
 * every call.
 */
package com.gallavio.folders.ui

import com.gallavio.folders.FoldersViewRepository.Entry
import com.gallavio.folders.ui.FoldersViewModel.Result
import com.gallavio.folders.ui.FoldersViewModel.Result.DisplayItems
import com.gallavio.folders.ui.FoldersViewModel.Result.Success
import com.gallavio.util.observableOf
import io.reactivex.Observable
import io.reactivex.functions.Function

internal object DeleteItemResults : Function<List<Entry>, Observable<Result>> {
    override fun apply(entries: List<Entry>): Observable<Result> {
        return observableOf(
                DisplayItems(entries),
                Success("single_item_delete_from_folder_success_message")
        )
    }
}
