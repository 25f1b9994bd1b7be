/*
 * Turns live network, roaming, pause, credential, battery and forced-flag streams into a Maybe
 * that emits true the first time their combined state makes a running transfer unfit to continue.
 * asMaybe feeds the latest value of each stream to the static interruptCondition, keeps only true
 * results and takes the first. interruptCondition is public and depends only on its arguments, so
 * the same rule can be evaluated directly on plain values.
 */
package com.gallavio.client.transfer;

import com.gallavio.client.controller.BatteryLevelController;
import com.gallavio.client.network.NetworkConstraint;
import com.gallavio.client.network.NetworkStatus;
import com.gallavio.client.network.RoamingConstraint;
import com.gallavio.util.Log;

import io.reactivex.Maybe;
import io.reactivex.Observable;

public class TransferInterrupt {

    private final Observable<NetworkStatus> networkStatus;
    private final Observable<NetworkConstraint> networkConstraint;
    private final Observable<RoamingConstraint> roamingConstraint;
    private final Observable<TransferControlStatus> controlStatus;
    private final Observable<BatteryLevelController.BatteryStatus> batteryStatus;
    private final Observable<Boolean> credentialsCheckPending;
    private final Observable<Boolean> wasForced;
    private final String logTag;

    /**
     * Protected: instances come from TransferCompositionRoot, which decides which streams to pin
     * with Observable.just for forced or pause-forced transfers.
     */
    protected TransferInterrupt(Observable<NetworkStatus> networkStatus,
                                Observable<NetworkConstraint> networkConstraint,
                                Observable<RoamingConstraint> roamingConstraint,
                                Observable<TransferControlStatus> controlStatus,
                                Observable<Boolean> credentialsCheckPending,
                                Observable<BatteryLevelController.BatteryStatus> batteryStatus,
                                Observable<Boolean> wasForced,
                                String logTag) {
        this.networkStatus = networkStatus;
        this.networkConstraint = networkConstraint;
        this.roamingConstraint = roamingConstraint;
        this.controlStatus = controlStatus;
        this.batteryStatus = batteryStatus;
        this.credentialsCheckPending = credentialsCheckPending;
        this.wasForced = wasForced;
        this.logTag = logTag;
    }

    protected Maybe<Boolean> asMaybe() {
         // combineLatest evaluates nothing until all seven streams have emitted at least once;
         // distinctUntilChanged on each one skips re-evaluation when a value repeats.
         return Observable.combineLatest(
                networkStatus.distinctUntilChanged(),
                networkConstraint.distinctUntilChanged(),
                roamingConstraint.distinctUntilChanged(),
                controlStatus.distinctUntilChanged(),
                credentialsCheckPending.distinctUntilChanged(),
                batteryStatus.distinctUntilChanged(),
                wasForced.distinctUntilChanged(),
                TransferInterrupt::interruptCondition)
                .filter(b -> b)
                .doOnNext(b -> Log.debug(logTag, () -> "Interrupt!"))
                .firstElement();
    }

    public static boolean interruptCondition(NetworkStatus networkStatus,
                                        NetworkConstraint networkConstraint,
                                        RoamingConstraint roamingConstraint,
                                        TransferControlStatus controlStatus,
                                        boolean credentialsCheckPending,
                                        BatteryLevelController.BatteryStatus batteryStatus,
                                        boolean wasForced) {
        // A pending credentials check interrupts regardless of every other input, including the
        // forced flag.
        if (credentialsCheckPending) {
            return true;
        }
        final boolean isDisconnected = networkStatus == NetworkStatus.DISCONNECTED;
        // Only 3G is blocked under WIFI_ONLY: CONNECTED_3G with WIFI_ONLY gives true, while
        // CONNECTED_WIFI with WIFI_ONLY gives false.
        final boolean is3GWifiOnly = networkStatus == NetworkStatus.CONNECTED_3G
                && networkConstraint == NetworkConstraint.WIFI_ONLY;
        // Roaming stops the transfer only when the roaming constraint is OFF.
        final boolean isRoamingOff = networkStatus == NetworkStatus.CONNECTED_ROAMING
                && roamingConstraint == RoamingConstraint.OFF;
        final boolean paused = controlStatus == TransferControlStatus.Paused;

        // Low battery is the only condition the forced flag overrides: LOW with wasForced true
        // yields false if nothing else holds.
        return isDisconnected || is3GWifiOnly || isRoamingOff || paused || (isBatteryLow(batteryStatus) && !wasForced);
    }

    private static boolean isBatteryLow(BatteryLevelController.BatteryStatus batteryStatus) {
        return BatteryLevelController.BatteryStatus.LOW == batteryStatus;
    }
}
