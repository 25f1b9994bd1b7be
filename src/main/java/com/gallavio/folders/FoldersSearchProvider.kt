/*
 * Declares a search for a query across a folder's nested items as a Single, plus a default
 * provider with no results.
 */
package com.gallavio.folders

import io.reactivex.Single

interface FoldersSearchProvider {
    fun searchRecursiveFolderItems(searchQuery: String, folderGuid: String): Single<List<FoldersViewRepository.Item>>

    object NoSearchProvider : FoldersSearchProvider {
        override fun searchRecursiveFolderItems(
            searchQuery: String,
            folderGuid: String
        ): Single<List<FoldersViewRepository.Item>> {
            // Succeeds at once with an empty list rather than erroring, so subscribers still get a
            // list.
            return Single.just(emptyList())
        }
    }
}
