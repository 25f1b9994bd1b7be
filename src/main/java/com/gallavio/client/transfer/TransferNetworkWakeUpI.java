package com.gallavio.client.transfer;

import com.gallavio.client.network.NetworkStatus;

/**
 * Asks the platform to start transfers later once the device reaches a given network state.
 */
public interface TransferNetworkWakeUpI {
    /*
     * Wake up the device when, given its network status equals to {@param requiredStatus},
     * transfers will start.
     *
     * This method is supposed to be called when the target network status is different from
     * what the device is currently on.
     */
    void schedule(NetworkStatus requiredStatus);
}
