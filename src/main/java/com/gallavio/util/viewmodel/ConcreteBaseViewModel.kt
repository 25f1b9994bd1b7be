/*
 * Base intent-to-state pipeline. Each intent becomes actions, using the latest state. Each action
 * becomes results, and processResult folds the results into successive states. concatMap keeps
 * intents and actions strictly in arrival order.
 */
package com.gallavio.util.viewmodel

import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

abstract class ConcreteBaseViewModel<I, O : Any, A, R> : BaseViewModel<I, O> {
    private lateinit var uiIntents: Observable<I>

    private val stateSubject: BehaviorSubject<O> = BehaviorSubject.createDefault(defaultState())

    /**
     * Each read builds a new chain and subscribes it to stateSubject. processIntents must be
     * called first because uiIntents is lateinit.
     */
    override val viewStates: Observable<O>
        get() = uiIntents
            .concatMap { processIntent(it, stateSubject.value!!) }
            .concatMap { processAction(it) }
            .scan(defaultState()) { state: O, result: R ->
                processResult(result, state)
            }
            .subscribeWith(stateSubject)

    override fun processIntents(intents: Observable<I>) {
        uiIntents = intents
    }

    protected abstract fun defaultState(): O

    protected abstract fun processIntent(intent: I, currentModel: O): Observable<A>

    protected abstract fun processAction(action: A): Observable<R>

    protected abstract fun processResult(result: R, model: O): O
}
