/*
 * Shared RxJava helpers: no-op and logging callbacks, boolean filters, null-tolerant disposal, and
 * a stream that reports whether each value exceeds the one before it.
 */
package com.gallavio.util;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;

public class RXUtils {

    private static final String TAG_LOG = "RXUtils";

    public static final Action DO_NOTHING = () -> {};

    public static final Runnable DO_NOTHING_RUNNABLE = () -> {};
    public static final Consumer<? super Throwable> IGNORE_ERROR = (error) -> {};
    public static final Consumer<? super Throwable> LOG_ERROR = (error) -> {
        Log.error(TAG_LOG, error::getMessage, error);
    };

    public static final Predicate<Boolean> FILTER_TRUE = (aBoolean) -> aBoolean;
    public static final Predicate<Boolean> FILTER_FALSE = (aBoolean) -> !aBoolean;

    public static final <T> Consumer<T> doNothing() {
        return (t) -> {};
    }

    /**
     * Returns null so callers can write field = dispose(field), disposing and clearing the
     * reference in one step. Null or already disposed input is skipped.
     */
    public static final Disposable dispose(Disposable disposable) {

        if((disposable != null) && (disposable.isDisposed() != true)) {
            disposable.dispose();
        }

        return null;
    }

    public static final CompositeDisposable dispose(CompositeDisposable disposable) {

        if((disposable != null) && (disposable.isDisposed() != true)) {
            disposable.dispose();
        }

        return null;
    }

    /**
     * scan emits its (null, null) seed, then shifts each value in as the right element, keeping
     * the previous value on the left. For inputs 3, 5, 4 the pairs are (null,3), (3,5) and (5,4),
     * giving false, true, false. skip(1) drops the seed's own result.
     */
    public static Observable<Boolean> isIncreasing(Observable<? extends Comparable> observable) {
        return observable
            .scan(new Pair<Comparable , Comparable>(null, null),
                    (pair, next) -> new Pair<>(pair.getRight(), next))
            .map((pair) -> pair.getLeft() != null && pair.getRight() != null && pair.getRight().compareTo(pair.getLeft()) > 0)
            .skip(1);
    }
}
