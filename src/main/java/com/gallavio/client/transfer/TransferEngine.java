/*
 * Runs one transfer session. It repeatedly asks PendingTransferProvider for the next pending item
 * allowed under the current network status and constraint, executes it through a SingleTransfer
 * from the factory, and applies the result to the repository. The session continues after
 * success-like or failed results and stops on storage full, interruption or an unlisted result.
 * When the loop ends, any failed entries left in the repository cause a retry to be scheduled ten
 * minutes later.
 */
package com.gallavio.client.transfer;

import com.gallavio.client.network.NetworkConstraintObserver;
import com.gallavio.client.network.NetworkStatusObserver;
import com.gallavio.util.Log;

import java.util.concurrent.TimeUnit;

public class TransferEngine {
    /**
     * Built from the same repository passed in, so entries deleted or updated by
     * handleTransferResult are what getNext sees next.
     */
    protected final PendingTransferProvider pendingTransferProvider;
    protected final SingleTransferFactory singleTransferFactory;
    protected final PendingTransferRepository pendingTransferRepository;
    protected final NetworkStatusObserver networkStatusObserver;
    protected final NetworkConstraintObserver networkConstraintObserver;
    protected final TransferRetrierI transferRetrier;
    protected final String logTag;

    /**
     * Delay handed to the retrier when failed transfers remain: 10 of
     * TRANSFER_RETRY_INTERVAL_TIME_UNIT, i.e. ten minutes.
     */
    public static final int TRANSFER_RETRY_INTERVAL = 10;
    public static final TimeUnit TRANSFER_RETRY_INTERVAL_TIME_UNIT = TimeUnit.MINUTES;

    public TransferEngine(SingleTransferFactory singleTransferFactory,
                          PendingTransferRepository pendingTransferRepository,
                          NetworkStatusObserver networkStatusObserver,
                          NetworkConstraintObserver networkConstraintObserver,
                          TransferRetrierI transferRetrier,
                          String logTag) {
        this.pendingTransferProvider = new PendingTransferProvider(pendingTransferRepository);
        this.singleTransferFactory = singleTransferFactory;
        this.pendingTransferRepository = pendingTransferRepository;
        this.networkStatusObserver = networkStatusObserver;
        this.networkConstraintObserver = networkConstraintObserver;
        this.transferRetrier = transferRetrier;
        this.logTag = logTag;
    }

    public final boolean transfer() {
        Log.info(logTag, () -> "Executing all pending transfers");
        PendingTransfer pendingTransfer = getNextPendingTransfer();
        // The loop ends when no item fits the current network or when handleTransferResult says to
        // stop. Network state is re-read before each item, so a change in the middle of a session
        // changes which item comes next.
        while (pendingTransfer != null) {
            TransferResult result = transfer(pendingTransfer);
            if (handleTransferResult(result, pendingTransfer)) {
                pendingTransfer = getNextPendingTransfer();
            } else {
                break;
            }
        }
        // Runs on both exits of the loop, so a session stopped by storage full or interruption
        // still schedules a retry if failed entries exist.
        scheduleRetryIfNeeded();
        Log.info(logTag, () -> "No more pending transfers");
        return false;
    }

    private PendingTransfer getNextPendingTransfer() {
        return pendingTransferProvider.getNext(
                networkStatusObserver.getCurrentStatus(),
                networkConstraintObserver.getStatus());
    }

    private TransferResult transfer(PendingTransfer pendingTransfer) {
        Log.info(logTag, () -> "Executing " + pendingTransfer);
        // A null from the factory is treated as NOT_REQUIRED, which deletes the entry rather than
        // leaving it queued.
        SingleTransfer singleTransfer = singleTransferFactory.create(pendingTransfer);
        if (singleTransfer != null) {
            return singleTransfer.execute();
        }
        return TransferResult.NOT_REQUIRED;
    }

    private void scheduleRetryIfNeeded() {
        if (pendingTransferRepository.hasFailedTransfers()) {
            transferRetrier.retry(TRANSFER_RETRY_INTERVAL, TRANSFER_RETRY_INTERVAL_TIME_UNIT);
        }
    }

    /**
     * Returns true to go on to the next item and false to end the session; it is protected so
     * subclasses can change this mapping.
     */
    protected boolean handleTransferResult(TransferResult transferResult, PendingTransfer pendingTransfer) {
        Log.info(logTag, () -> "Transfer completed with result: " + transferResult);
        switch (transferResult) {
            case SUCCESS:
            case NOT_REQUIRED:
            // Deleting the entry keeps it from being picked again; for example, a file over the
            // size limit is dropped instead of retried.
            case EXCEEDS_MAX_SIZE:
                pendingTransferRepository.delete(pendingTransfer);
                return true;
            case STORAGE_FULL:
                // Writes only on the first storage-full result, avoiding a repeated update. The
                // flag also makes TransferTrigger hold back while this is the next item.
                if (!pendingTransfer.isStorageFull()) {
                    pendingTransfer.setStorageFull(true);
                    pendingTransferRepository.update(pendingTransfer);
                }
                return false;
            // The entry is left unchanged, so the same item can be picked in a later session.
            case INTERRUPTED:
                return false;
            // The entry stays queued but marked failed, and the session continues;
            // hasFailedTransfers then triggers the ten-minute retry.
            case FAILED:
                pendingTransfer.setFailed(true);
                pendingTransferRepository.update(pendingTransfer);
                return true;
            default:
                return false;
        }
    }
}
