/*
 * After a move, maps the resulting entry list to a ChangeFolder result for the move's target
 * folder, followed by a Success result carrying the message key given at construction.
 */
package com.gallavio.folders.ui

import com.gallavio.folders.FoldersViewRepository
import com.gallavio.util.observableOf

import io.reactivex.Observable
import io.reactivex.functions.Function

/**
 * @return [FoldersViewModel.Result.ChangeFolder] to the target folder + [FoldersViewModel.Result.Success]
 */
internal class MoveFilesResultMapper(private val action: FoldersViewModel.Action, private val successMessageKey: String) :
    Function<List<FoldersViewRepository.Entry>, Observable<FoldersViewModel.Result>> {
    override fun apply(it: List<FoldersViewRepository.Entry>): Observable<FoldersViewModel.Result> {
        // The action must be a MoveFilesToFolder; the cast runs only inside apply, so any other
        // action type passes construction and throws ClassCastException on the first mapped list.
        return observableOf(
            FoldersViewModel.Result.ChangeFolder(
                (action as FoldersViewModel.Action.MoveFilesToFolder).toFolderPath,
                it
            ),
            FoldersViewModel.Result.Success(successMessageKey)
        )
    }
}
