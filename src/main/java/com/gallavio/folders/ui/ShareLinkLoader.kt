/*
 * Receives the share link created for the open folder, reloads the listing at the ShareLinkCurrent
 * action's fromPath, and hands both the entries and the link to ShareLinkResults.
 */
package com.gallavio.folders.ui

import com.gallavio.folders.ui.FoldersViewModel.Action
import com.gallavio.folders.ui.FoldersViewModel.Action.ShareLinkCurrent
import com.gallavio.folders.ui.FoldersViewModel.Result
import io.reactivex.Observable
import io.reactivex.functions.Function

internal class ShareLinkLoader(val viewModel: FoldersViewModel, val action: Action) : Function<String, Observable<Result>> {
    override fun apply(link: String): Observable<Result> {
        return viewModel.retrieveItems((action as ShareLinkCurrent).fromPath)
                .flatMap(ShareLinkResults(this, link))
    }
}
