/*
 * Screen that takes an authentication result and closes; its nested listener reports completion or
 * error.
 */
package com.gallavio.client.ui;

public interface ServiceAuthenticatorScreen extends Screen {

    void setAuthResultAndClose(boolean result);

    interface WebAuthenticationListener {
        void onAuthComplete();
        void onAuthError();
    }

}
