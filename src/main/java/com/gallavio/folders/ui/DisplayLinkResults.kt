/*
 * Turns a share link string into two results in order: DisplayLink carrying the string, then
 * HideLink; no folder listing is reloaded, unlike ShareLinkResults.
 */
package com.gallavio.folders.ui

import com.gallavio.folders.ui.FoldersViewModel.Result
import com.gallavio.folders.ui.FoldersViewModel.Result.DisplayLink
import com.gallavio.folders.ui.FoldersViewModel.Result.HideLink
import com.gallavio.util.observableOf
import io.reactivex.Observable
import io.reactivex.functions.Function

internal object DisplayLinkResults : Function<String, Observable<Result>> {
    override fun apply(shareItemResponse: String): Observable<Result> {
        return observableOf(
                DisplayLink(shareItemResponse),
                HideLink
        )
    }
}
