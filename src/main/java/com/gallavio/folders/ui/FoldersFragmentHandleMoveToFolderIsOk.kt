/*
 * Only ActivityResult.isOk decides the answer; the data the result carries is not examined, so
 * checking it is left to FoldersFragmentHandleMoveToFolderResultPath.
 */
package com.gallavio.folders.ui

import com.petarmarijanovic.rxactivityresult.ActivityResult

import io.reactivex.functions.Predicate

/**
 * Lets only results reported as OK through, so cancelled folder pickers are dropped.
 */
internal object FoldersFragmentHandleMoveToFolderIsOk : Predicate<ActivityResult> {

    override fun test(it: ActivityResult): Boolean {
        return it.isOk
    }

}
