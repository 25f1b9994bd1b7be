/*
 * Bus message that carries the given network status to the receivers of connectivity changes.
 */
package com.gallavio.client.source;

import com.gallavio.client.network.NetworkStatus;
import com.gallavio.util.bus.BusMessage;

public class ConnectivityChangeMessage extends BusMessage {

    private final NetworkStatus networkStatus;

    public ConnectivityChangeMessage(NetworkStatus networkStatus) {
        this.networkStatus = networkStatus;
    }

    public NetworkStatus getNetworkStatus() {
        return networkStatus;
    }
}
