package com.gallavio.folders.ui

import com.gallavio.folders.ui.FoldersViewModel.Result
import com.gallavio.sapi.SAPIException
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function

/**
 * Maps errors to Result.Error carrying the SAPI error code, or an empty code for any other error.
 */
internal object GenericErrorMapper : Function<Throwable, ObservableSource<out Result>> {
    /**
     * Every error becomes a single Result.Error and the stream then completes, so a failure never
     * reaches subscribers as an onError.
     */
    override fun apply(error: Throwable): Observable<Result.Error> {
        val message = if (error is SAPIException) error.code else ""
        return Observable.fromArray(
                Result.Error(message)
        )
    }
}
