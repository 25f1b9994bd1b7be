package com.gallavio.client.transfer;

/**
 * Factory to create {@link SingleTransfer} from {@link PendingTransfer}
 *
 * @param <ST> the type of {@link SingleTransfer}
 * @param <PT> the type of {@link PendingTransfer}
 */
public interface SingleTransferFactory<ST extends SingleTransfer, PT extends PendingTransfer> {
    /**
     * Builds a single transfer for the given pending transfer.
     */
    ST create(PT pendingTransfer);
}
