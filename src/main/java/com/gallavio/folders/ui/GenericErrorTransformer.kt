/*
 * Ends a Result stream with GenericErrorMapper's Result.Error instead of an error signal, using
 * the SAPIException code when there is one and an empty code otherwise.
 */
package com.gallavio.folders.ui

import com.gallavio.folders.ui.FoldersViewModel.Result
import io.reactivex.Observable
import io.reactivex.ObservableTransformer

internal object GenericErrorTransformer : ObservableTransformer<Result, Result> {
    override fun apply(upstream: Observable<Result>): Observable<Result> {
        return upstream.onErrorResumeNext(GenericErrorMapper)
    }
}
