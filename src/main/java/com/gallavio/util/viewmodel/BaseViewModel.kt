/*
 * Contract for a view model that takes a stream of intents and exposes view states.
 */
package com.gallavio.util.viewmodel

import io.reactivex.Observable

interface BaseViewModel<I, O> {
    val viewStates: Observable<O>
    fun processIntents(intents: Observable<I>)
}
