/*
 * Turns the network status and roaming setting streams into one connectivity state for the UI and
 * checks the sync server while online. The latest values of both inputs are mapped to a state by
 * combine. Each new state replaces any server check still running for the previous one. CONNECTED
 * and ROAMING are shown at once and then kept or replaced by SERVER_NOT_REACHABLE, while other
 * states are final. Repeated equal states are dropped.
 */
package com.gallavio.client.ui.connectivity

import com.gallavio.client.configuration.Configuration
import com.gallavio.client.controller.Controller
import com.gallavio.client.network.NetworkStatus
import com.gallavio.client.network.NetworkStatusObserver
import com.gallavio.client.network.Reachability
import com.gallavio.client.network.RoamingConstraint
import com.gallavio.client.network.RoamingConstraintObserver
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers

class ConnectivityViewModel(
    private val networkStatus: Observable<NetworkStatus>,
    private val roamingConstraint: Observable<RoamingConstraint>,
    private val configuration: Configuration,
    private val reachability: Reachability
) {

    /**
     * Wires the view model to the app-wide observers, the controller's configuration and a new
     * Reachability; the primary constructor takes these as parameters instead.
     */
    constructor() : this(
        networkStatus = NetworkStatusObserver.getInstance().asObservable(),
        roamingConstraint = RoamingConstraintObserver.getInstance().asObservable(),
        configuration = Controller.getInstance().configuration,
        reachability = Reachability()
    )

    /**
     * Nothing is emitted until both inputs have emitted once. Example: CONNECTED with an
     * unreachable server gives CONNECTED, then SERVER_NOT_REACHABLE; with a reachable server
     * CONNECTED is emitted again and distinctUntilChanged drops it.
     */
    fun states(): Observable<ConnectivityViewState> =
        Observable.combineLatest(
            networkStatus,
            roamingConstraint,
            BiFunction(::combine)
        ).switchMap(::checkReachability).distinctUntilChanged()

    /**
     * Only the listed pairings are special; every other combination falls to CONNECTED.
     */
    private fun combine(networkStatus: NetworkStatus, roamingConstraint: RoamingConstraint): ConnectivityViewState =
        when {
            networkStatus == NetworkStatus.CONNECTED_ROAMING && roamingConstraint == RoamingConstraint.OFF -> ConnectivityViewState.ROAMING_BLOCKED
            networkStatus == NetworkStatus.CONNECTED_ROAMING && roamingConstraint == RoamingConstraint.ON -> ConnectivityViewState.ROAMING
            networkStatus == NetworkStatus.DISCONNECTED -> ConnectivityViewState.DISCONNECTED
            else -> ConnectivityViewState.CONNECTED
        }

    private fun checkReachability(state: ConnectivityViewState): Observable<ConnectivityViewState> =
        when (state) {
            // observeOn moves the completion of the first emission to an io thread, so concatWith
            // subscribes to the reachability check from there.
            ConnectivityViewState.CONNECTED, ConnectivityViewState.ROAMING ->
                Observable.just(state).observeOn(Schedulers.io()).concatWith(reachableState(state))
            else -> Observable.just(state)
        }

    private fun reachableState(state: ConnectivityViewState): Single<ConnectivityViewState> =
        isServerReachable().map { serverReachable ->
            if (serverReachable)
                state
            else
                ConnectivityViewState.SERVER_NOT_REACHABLE
        }

    private fun isServerReachable(): Single<Boolean> = reachability.isReachable(configuration.syncUrl)
}
