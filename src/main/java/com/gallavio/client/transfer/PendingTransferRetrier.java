/*
 * Schedules a single call to restoreFailedTransfers on the repository after a delay, run on
 * RxJava's io scheduler, and returns a Disposable that can cancel it before it fires.
 */
package com.gallavio.client.transfer;

import com.gallavio.util.RXUtils;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

/**
 * Utility class to mark failed {@link PendingTransfer}s for retry
 */
public class PendingTransferRetrier {

    public static PendingTransferRetrier with(PendingTransferRepository repository) {
        return new PendingTransferRetrier(repository);
    }

    private final PendingTransferRepository repository;

    private PendingTransferRetrier(PendingTransferRepository repository) {
        this.repository = repository;
    }

    public Disposable retry() {
        // Even with zero delay the restore runs asynchronously on an io thread, not on the
        // caller's thread.
        return retry(0, TimeUnit.SECONDS);
    }

    public Disposable retry(long delayTime, TimeUnit timeUnit) {
        // The timer emits once, so the repository is restored once per call; an error thrown by
        // the restore goes to RXUtils.LOG_ERROR rather than to the caller.
        return Observable.timer(delayTime, timeUnit, Schedulers.io())
                .subscribe(tick -> repository.restoreFailedTransfers(), RXUtils.LOG_ERROR);
    }
}
