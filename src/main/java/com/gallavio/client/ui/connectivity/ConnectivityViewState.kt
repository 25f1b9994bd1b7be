/*
 * Lists the connectivity states the UI can show.
 */
package com.gallavio.client.ui.connectivity

enum class ConnectivityViewState {
    CONNECTED,
    DISCONNECTED,
    SERVER_NOT_REACHABLE,
    ROAMING,
    ROAMING_BLOCKED
}
