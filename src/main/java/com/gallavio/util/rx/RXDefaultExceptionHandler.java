/*
 * Logs the error it is handed and never rethrows it, so nothing propagates past it. An
 * UndeliverableException is logged as its cause when it has one.
 */
package com.gallavio.util.rx;

import com.gallavio.util.Log;

import io.reactivex.exceptions.UndeliverableException;
import io.reactivex.functions.Consumer;

/**
 * RxJava's global error handler: logs the errors that no subscriber could receive (for example
 * after a disposal) instead of letting them crash the application.
 */
public class RXDefaultExceptionHandler implements Consumer<Throwable> {

    private static final String TAG_LOG = "RXDefaultExceptionHandler";

    @Override
    public void accept(Throwable throwable) {
        // The wrapper adds nothing to the log, so the underlying exception and its stack trace are
        // logged instead.
        Throwable error = throwable instanceof UndeliverableException && throwable.getCause() != null
                ? throwable.getCause() : throwable;
        Log.error(TAG_LOG, "Undeliverable RxJava error", error);
    }
}
