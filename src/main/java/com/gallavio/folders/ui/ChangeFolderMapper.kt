package com.gallavio.folders.ui

import com.gallavio.folders.FoldersViewRepository

import io.reactivex.functions.Function

/**
 * @return [FoldersViewModel.Result.ChangeFolder] with the folder path of the action and the items
 */
internal class ChangeFolderMapper(private val action: FoldersViewModel.Action) :
    Function<List<FoldersViewRepository.Entry>, FoldersViewModel.Result> {
    /**
     * The cast throws ClassCastException unless the action passed in is ShowFolderWithoutLoading;
     * any other action fails when the first list arrives.
     */
    override fun apply(it: List<FoldersViewRepository.Entry>): FoldersViewModel.Result {
        return FoldersViewModel.Result.ChangeFolder(
            (action as FoldersViewModel.Action.ShowFolderWithoutLoading).folderPath,
            it
        )
    }
}
