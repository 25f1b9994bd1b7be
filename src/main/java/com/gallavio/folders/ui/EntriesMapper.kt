/*
 * Extracts the entry list from a folders model so that a model stream can feed the mappers that
 * take entry lists.
 */
package com.gallavio.folders.ui

import com.gallavio.folders.FoldersViewRepository

import io.reactivex.functions.Function

/**
 * @return the entries of the [FoldersViewRepository.FoldersModel]
 */
internal object EntriesMapper : Function<FoldersViewRepository.FoldersModel, List<FoldersViewRepository.Entry>> {
    override fun apply(it: FoldersViewRepository.FoldersModel) = it.entries
}
