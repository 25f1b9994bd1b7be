/*
 * Turns an action into a stream of results; the type of both is left open as Object.
 */
package com.gallavio.client.ui.transfer;

import io.reactivex.Observable;

public interface TransferActionProcessor {

    Observable<Object> processAction(Object action);
}
