package com.gallavio.ui.common;

import io.reactivex.Observable;

/**
 * ViewModel of an MviView. It receives MviIntent and emits MviViewState
 * @param <I> the type of MviIntent this ViewModel can receive. To simplify
 *            the implementation it should match the one that the MviView produces.
 * @param <S> the type of MviViewState this ViewModel emits. To simplify the
 *           implementation it should match the one that the MviView produces.
 */
public interface MviViewModel<I extends MviIntent, S extends MviViewState> {

    /**
     * Get the view states emitted by this view model.
     * @return the view states emitted by this view model
     */
    Observable<S> states();

    /**
     * Process intents produced by the view. It should be called by the view.
     * @param intent intents created by the view
     */
    void processIntents(Observable<I> intent);

}
