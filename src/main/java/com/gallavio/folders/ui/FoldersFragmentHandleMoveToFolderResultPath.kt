/*
 * The key "RESULT_PATH" is the same string FoldersPickerScreen.RESULT_PATH puts the picked path
 * under, so the two must stay equal or every move fails at this cast.
 */
package com.gallavio.folders.ui

import com.gallavio.folders.FolderPath
import com.petarmarijanovic.rxactivityresult.ActivityResult

import io.reactivex.functions.Function

/**
 * Extracts the chosen destination path; throws if the extra is absent or not a FolderPath.
 */
internal object FoldersFragmentHandleMoveToFolderResultPath : Function<ActivityResult, FolderPath> {

    override fun apply(it: ActivityResult): FolderPath {
        return it.data.getSerializableExtra("RESULT_PATH") as FolderPath
    }

}
