package com.gallavio.ui.common;

import androidx.lifecycle.ViewModel;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

/**
 * Base view model that receives intents through a PublishSubject and emits
 * the composed view states through another PublishSubject. Subclasses must
 * implement the method {@link #composeViewStates(Observable)}.
 */
public abstract class BaseViewModel
        <I extends MviIntent, S extends MviViewState>
        extends ViewModel
        implements MviViewModel<I, S> {

    private PublishSubject<I> intentsSubject = PublishSubject.create();
    private PublishSubject<S> statesSubject = PublishSubject.create();

    @Override
    public void processIntents(Observable<I> intent) {
        // Completes the previous intents subject first, so any earlier pipeline ends before a new
        // one replaces it; the states subject is kept so existing observers keep receiving states.
        intentsSubject.onComplete();
        this.intentsSubject = PublishSubject.create();
        // The view's intent stream now drives the subject; completing it completes the intents
        // subject too.
        intent.subscribe(intentsSubject);
        init();
    }

    @Override
    public Observable<S> states() {
        // Subscribers get states on the main thread even though composition runs on the io
        // scheduler set in init.
        return statesSubject.observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Completing both subjects ends the composed pipeline and tells state observers that no
        // more states will come.
        completeSubjects();
    }

    private void completeSubjects() {
        intentsSubject.onComplete();
        statesSubject.onComplete();
    }

    public void init() {
        // Intents are handled off the main thread; composeViewStates must not touch views
        // directly.
        composeViewStates(intentsSubject.observeOn(Schedulers.io()))
                .subscribe(statesSubject::onNext, statesSubject::onError);
    }

    /**
     * Subclass have to implement this function to compose the view states
     * starting from the intents.
     * @param intents the intents to process
     * @return a new Observable of view states.
     */
    protected abstract Observable<S> composeViewStates(Observable<I> intents);
}
