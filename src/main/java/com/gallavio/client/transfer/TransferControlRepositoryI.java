/*
 * Saves a play/pause status and exposes it as an observable stream.
 */
package com.gallavio.client.transfer;

import io.reactivex.Observable;

public interface TransferControlRepositoryI {

    void save(TransferControlStatus status);
    Observable<TransferControlStatus> getStatus();
}
