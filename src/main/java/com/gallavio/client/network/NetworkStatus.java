/*
 * Connection kinds that NetworkStatusObserver derives from Android NetworkInfo.
 */
package com.gallavio.client.network;

public enum NetworkStatus {
    CONNECTED_WIFI,
    CONNECTED_3G,
    CONNECTED_ROAMING,
    DISCONNECTED
}
