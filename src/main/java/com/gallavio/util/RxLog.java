/*
 * Provides transformers for compose that log stream events under a tag without changing the items.
 * The log variants write debug lines for subscription, items, errors and completion. The error
 * variants log only errors, at error level, using either the error's message or a fixed message,
 * and still pass the error downstream.
 */
package com.gallavio.util;

import io.reactivex.MaybeTransformer;
import io.reactivex.ObservableTransformer;
import io.reactivex.SingleTransformer;

public class RxLog {

    public static <T> ObservableTransformer<T, T> log(final String tag) {
        // The subscription is identified by the disposable's hash code, so separate subscriptions
        // can be told apart in the log.
        return observable -> observable
                .doOnSubscribe(disposable -> Log.debug(tag + " RxLog onSubscribe:", String.valueOf(disposable.hashCode())))
                .doOnNext(item -> Log.debug(tag + " RxLog onNext:", item.toString()))
                .doOnError(error -> Log.debug(tag + " RxLog onError:", error.toString()))
                .doOnComplete(() -> Log.debug(tag + " RxLog onCompleted", ""));
    }

    public static <T> ObservableTransformer<T, T> error(final String tag) {
        return observable -> observable
                .doOnError(error -> Log.error(tag + " RxLog onError:", error.getMessage(), error));
    }

    public static <T> ObservableTransformer<T, T> error(final String tag, String message) {
        return observable -> observable
                .doOnError(error -> Log.error(tag + " RxLog onError:", message, error));
    }

    /**
     * Single counterpart of error(tag); it logs the failure and leaves the success value
     * untouched.
     */
    public static <T> SingleTransformer<T, T> singleError(final String tag) {
        return single -> single
                .doOnError(error -> Log.error(tag + " RxLog onError:", error.getMessage(), error));
    }

    public static <T> SingleTransformer<T, T> singleError(final String tag, String message) {
        return single -> single
                .doOnError(error -> Log.error(tag + " RxLog onError:", message, error));
    }

    public static <T> MaybeTransformer<T, T> maybeLog(final String tag) {
        // No success callback is hooked, and doOnComplete fires only when the Maybe completes
        // empty, so a Maybe that emits a value logs just its subscription.
        return maybe -> maybe
                .doOnSubscribe(disposable -> Log.debug(tag + " RxLog onSubscribe:", String.valueOf(disposable.hashCode())))
                .doOnError(error -> Log.debug(tag + " RxLog onError:", error.toString()))
                .doOnComplete(() -> Log.debug(tag + " RxLog onCompleted", ""));
    }

    public static <T> MaybeTransformer<T, T> maybeError(String tag, String message) {
        return maybe -> maybe.doOnError(error -> Log.error(tag + " RxLog onError:",  message, error));
    }

}
