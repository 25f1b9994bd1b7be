/*
 * Exposes the credentials-check-pending entry of the controller's configuration as a boolean
 * stream that is true when the entry is unset.
 */
package com.gallavio.util.rx;

import com.gallavio.client.controller.Controller;

import io.reactivex.Observable;

public class RxCredentialsCheckPending {

    public static Observable<Boolean> observe() {
        return rx().observeBoolean(RxConfiguration.Field.CREDENTIALS_CHECK_PENDING, Boolean.TRUE);
    }

    private static RxConfiguration rx() {
        return Controller.getInstance().getConfiguration().rx();
    }

}
