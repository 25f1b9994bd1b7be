/*
 * Exposes a stream of combined upload and download transfer statuses.
 */
package com.gallavio.client.ui.transfer.adapter;

import io.reactivex.Observable;

public interface ITransferViewAdapterModel {
    Observable<TransferViewAdapterStatus> states();
}
