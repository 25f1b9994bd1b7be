/*
 * Builds the results after a share link is made for the open folder: ChangeFolder with
 * fromPath.shared(true) and the reloaded entries, then DisplayLink with the link, then HideLink.
 */
package com.gallavio.folders.ui

import com.gallavio.folders.FoldersViewRepository.Entry
import com.gallavio.folders.ui.FoldersViewModel.Action.ShareLinkCurrent
import com.gallavio.folders.ui.FoldersViewModel.Result
import com.gallavio.folders.ui.FoldersViewModel.Result.ChangeFolder
import com.gallavio.folders.ui.FoldersViewModel.Result.DisplayLink
import com.gallavio.folders.ui.FoldersViewModel.Result.HideLink
import com.gallavio.util.observableOf
import io.reactivex.Observable
import io.reactivex.functions.Function

internal class ShareLinkResults(val loader: ShareLinkLoader, val link: String)
    : Function<List<Entry>, Observable<Result>> {
    override fun apply(entries: List<Entry>): Observable<Result> {
        // The action is read through the loader and must be a ShareLinkCurrent, otherwise the cast
        // throws ClassCastException.
        val path = (loader.action as ShareLinkCurrent).fromPath.shared(true)
        return observableOf(
                ChangeFolder(path, entries),
                DisplayLink(link),
                HideLink
        )
    }
}
