/*
 * RxJava helpers: dispose only when not already disposed, and emit varargs in order, then
 * complete.
 */
package com.gallavio.util

import io.reactivex.Observable
import io.reactivex.disposables.Disposable

fun Disposable.safeDispose() {
    if (!isDisposed) dispose()
}
@JvmName("observableOf")
fun <T> observableOf(vararg input: T): Observable<T> = Observable.fromIterable(input.toList())
