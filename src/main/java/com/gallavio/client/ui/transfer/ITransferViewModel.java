/*
 * Contract for a transfer view model driven entirely by streams. Callers hand in observables for
 * control status, network status and constraints, roaming, battery, forced and credential-check
 * flags, pending info, transfer events and view intents. The view model exposes the resulting view
 * states through states().
 */
package com.gallavio.client.ui.transfer;

import com.gallavio.client.controller.BatteryLevelController;
import com.gallavio.client.network.NetworkConstraint;
import com.gallavio.client.network.NetworkStatus;
import com.gallavio.client.network.RoamingConstraint;
import com.gallavio.client.transfer.TransferControlStatus;

import io.reactivex.Observable;

public interface ITransferViewModel {

    void setTransferControlStatus(Observable<TransferControlStatus> transferControlStatuses);

    void setNetworkStatus(Observable<NetworkStatus> networkStatuses);

    void setNetworkConstraint(Observable<NetworkConstraint> networkConstraints);

    void setRoamingConstraint(Observable<RoamingConstraint> roamingConstraints);

    void setBatteryStatus(Observable<BatteryLevelController.BatteryStatus> batteryStatuses);

    void setForcedStatus(Observable<Boolean> forcedStatus);

    void setCredentialsCheckPending(Observable<Boolean> credentialsCheckJobPending);

    void setTransferPendingInfo(Observable<TransferPendingInfo> pendingInfo);

    void setTransferEvents(Observable<TransferEvent> transferEvents);

    void setViewIntents(Observable<TransferViewIntent> viewActions);

    /**
     * Output stream of view states derived from the inputs set above.
     */
    Observable<TransferViewState> states();
}
