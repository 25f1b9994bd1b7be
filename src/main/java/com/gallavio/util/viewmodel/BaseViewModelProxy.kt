/*
 * Lifecycle ViewModel that wraps a BaseViewModel built once through init. Intents from any number
 * of view subscriptions are merged into one PublishRelay that the wrapped model reads. The model's
 * states flow into a BehaviorRelay, so a newly attached view gets the latest state at once.
 * onCleared drops the model and ends the state subscription.
 */
package com.gallavio.util.viewmodel

import androidx.lifecycle.ViewModel
import com.gallavio.util.RXUtils
import com.gallavio.util.safeDispose
import com.jakewharton.rxrelay2.BehaviorRelay
import com.jakewharton.rxrelay2.PublishRelay
import io.reactivex.Observable
import io.reactivex.disposables.Disposable

abstract class BaseViewModelProxy<I, O> : ViewModel() {
    protected var viewModel: BaseViewModel<I, O>? = null
    private var initialized = false

    private var statesDisposable: Disposable? = null
    private val statesSubject = BehaviorRelay.create<O>()
    val viewStates: Observable<O>
        get() = statesSubject

    private val intentsSubject = PublishRelay.create<I>()

    fun processIntents(intents: Observable<I>): Disposable {
        return intents.subscribe(intentsSubject)
    }

    val latestState: O?
        get() = statesSubject.value

    /**
     * Only the first call builds the model. Later calls ignore the generator and return false.
     */
    fun init(modelGenerator: () -> BaseViewModel<I, O>): Boolean {
        return if (!initialized) {
            initialize(modelGenerator)
            initialized = true
            true
        } else {
            false
        }
    }

    private fun initialize(modelGenerator: () -> BaseViewModel<I, O>) {
        viewModel = modelGenerator()
        // This must come before viewStates is read: ConcreteBaseViewModel builds its state stream
        // from the intents handed over here.
        viewModel?.processIntents(intentsSubject)
        statesDisposable = viewModel?.viewStates?.subscribe(statesSubject, RXUtils.LOG_ERROR)
    }

    override fun onCleared() {
        viewModel = null
        statesDisposable?.safeDispose()
    }
}
