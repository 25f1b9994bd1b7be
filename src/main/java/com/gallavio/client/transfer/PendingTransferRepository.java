package com.gallavio.client.transfer;

import io.reactivex.Observable;

import java.util.List;

/**
 * Data access layer
 */
public interface PendingTransferRepository<PT extends PendingTransfer> {

    /**
     * Marks transfers eligible for retry
     */
    void restoreFailedTransfers();

    /**
     * Used to decide whether a retry through restoreFailedTransfers is needed.
     */
    boolean hasFailedTransfers();

    /**
     * Blocked transfers are restored separately from failed ones.
     */
    void restoreBlockedTransfers();

    boolean hasBlockedTransfers();

    /**
     * Upload/download items which are marked as forced.
     *
     * @return Upload/download to be performed or null if there is no pending upload/download.
     */
    PT getNextForced();

    /**
     * Upload/download items which are small enough for the current network connection.
     *
     * @return Upload/download to be performed or null if there is no pending upload/download.
     */
    PT getNextSmall();

    /**
     * Upload/download any item
     *
     * @return Upload/download to be performed or null if there is no pending upload/download.
     */
    PT getNext();

    /**
     * Emits the whole list as an Observable rather than returning it directly.
     */
    Observable<List<PT>> getAll();

    void update(PT pendingTransfer);

    void delete(PT pendingTransfer);
}
