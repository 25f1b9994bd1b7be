/*
 * Contract for a transfer view: a stream of user intents, plus bind, which returns a Disposable.
 */
package com.gallavio.client.ui.transfer;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

public interface ITransferView {

    Observable<TransferViewIntent> intents();
    Disposable bind();
}
