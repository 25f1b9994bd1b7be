/*
 * Maps a reloaded folder listing to DisplayItems with those entries, then Success with the text
 * for several items removed at once; the same list in always yields the same two results out.
 */
package com.gallavio.folders.ui

import com.gallavio.folders.FoldersViewRepository.Entry
import com.gallavio.folders.ui.FoldersViewModel.Result
import com.gallavio.folders.ui.FoldersViewModel.Result.DisplayItems
import com.gallavio.folders.ui.FoldersViewModel.Result.Success
import com.gallavio.util.observableOf
import io.reactivex.Observable
import io.reactivex.functions.Function

internal object DeleteMultipleItemsResults : Function<List<Entry>, Observable<Result>> {
    override fun apply(entries: List<Entry>): Observable<Result> {
        return observableOf(
                DisplayItems(entries),
                Success("multiple_item_delete_from_folder_success_message")
        )
    }
}
