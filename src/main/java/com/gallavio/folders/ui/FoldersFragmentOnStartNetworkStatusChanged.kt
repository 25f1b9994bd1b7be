/*
 * Builds a new NetworkStatusChanged for every status it receives, even a repeated one. Only
 * DISCONNECTED maps to false; any other value, including one added later, maps to true.
 */
package com.gallavio.folders.ui

import com.gallavio.client.network.NetworkStatus
import com.gallavio.folders.NetworkStatusChanged

import io.reactivex.functions.Function

/**
 * Any status other than DISCONNECTED counts as connected, so intermediate states report online.
 */
internal object FoldersFragmentOnStartNetworkStatusChanged : Function<NetworkStatus, NetworkStatusChanged> {

    override fun apply(it: NetworkStatus): NetworkStatusChanged {
        return NetworkStatusChanged(it != NetworkStatus.DISCONNECTED)
    }

}
