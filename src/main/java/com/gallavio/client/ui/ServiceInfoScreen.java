/*
 * Told with a boolean whether the requested account disconnection succeeded.
 */
package com.gallavio.client.ui;

/**
 * The screen showing a connected service, from which the account can be disconnected.
 */
public interface ServiceInfoScreen extends Screen {
    void setAccountDisconnectionResult(boolean disconnected);
}
