package com.gallavio.ui.common;

import io.reactivex.Observable;

/**
 * Base MVI View.
 * It observes the view states and owns an Intent method that creates
 * intent needed to manipulate the ViewModel state.
 * @param <I> the type of MviIntent this view can produce. To simplify the
 * implementation it should match the one that the MviViewModel expects.
 * @param <S> the type of MviViewState this view presents. To simplify the
 * implementation it should match the one that the MviViewModel emits.
 */
public interface MviView<I extends MviIntent, S extends MviViewState> {

    /**
     * Returns an observable for the intents produced by this view.
     * @return an observable for the intents produced by this view
     */
    Observable<I> intents();

    /**
     * Accepts a MviViewState that represents the ViewModel state emitted by the
     * MviViewModel. The view will be responsible to map the view state to a
     * concrete UI representation.
     * @param viewState the ViewModel state to render
     */
    void render(S viewState);
}
