/*
 * List and Observable helpers that map between empty and null lists, copy into an ArrayList, and
 * fail a stream on a predicate.
 */
package com.gallavio.util

import io.reactivex.Observable

fun <T> List<T>.nullIfEmpty(): List<T>? = if (isEmpty()) null else this

fun <T> List<T>.toArrayList(): ArrayList<T> = ArrayList(this)

fun <T> List<T>?.emptyIfNull() = this ?: emptyList()

fun <T> Observable<T>.throwIf(predicate: (T) -> Boolean, throwableGenerator: (T) -> Throwable = { RuntimeException("Predicate condition violated.") }) =
    map {
        if (predicate(it))
            throw throwableGenerator(it)
        else
            it
    }
