/*
 * Turns a list of loaded entries into two view-model results: a DisplayItems with the entries,
 * then a Success carrying the message key given at construction.
 */
package com.gallavio.folders.ui

import com.gallavio.folders.FoldersViewRepository
import com.gallavio.util.observableOf

import io.reactivex.Observable
import io.reactivex.functions.Function

/**
 * @return [FoldersViewModel.Result.DisplayItems] with the items + [FoldersViewModel.Result.Success]
 */
internal class DisplayItemsAndSuccessMapper(private val successMessageKey: String) :
    Function<List<FoldersViewRepository.Entry>, Observable<FoldersViewModel.Result>> {
    override fun apply(it: List<FoldersViewRepository.Entry>): Observable<FoldersViewModel.Result> {
        // Both results go to observableOf in the order display first, success second, and the same
        // key is reused for every list this mapper handles.
        return observableOf(
            FoldersViewModel.Result.DisplayItems(it),
            FoldersViewModel.Result.Success(successMessageKey)
        )
    }
}
