/*
 * Watches network, roaming, queue, pause, credential, battery and forced-flag streams, and starts
 * the transfer service each time their combined state allows a new session. bind subscribes to the
 * merge of two triggers: the common trigger, which re-runs transferAllowed on every change, and a
 * free-space trigger that restores blocked transfers when storage grows. transferAllowed has a
 * side effect: when no item fits the current network, it schedules a network wake-up. The
 * Disposable returned by bind is the only handle for stopping the watch.
 */
package com.gallavio.client.transfer;

import com.gallavio.client.controller.BatteryLevelController;
import com.gallavio.client.network.NetworkConstraint;
import com.gallavio.client.network.NetworkStatus;
import com.gallavio.client.network.RoamingConstraint;
import com.gallavio.util.Log;
import com.gallavio.util.RXUtils;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.List;

public class TransferTrigger {
    private final Observable<NetworkStatus> networkStatus;
    private final Observable<NetworkConstraint> networkConstraint;
    private final Observable<RoamingConstraint> roamingConstraint;
    private final Observable<TransferControlStatus> controlStatus;
    private final PendingTransferRepository pendingTransferRepository;
    private final Observable<BatteryLevelController.BatteryStatus> batteryStatus;

    private final TransferServiceSchedulerI transferServiceScheduler;
    private final TransferNetworkWakeUpI transferNetworkWakeUp;
    private final String logTag;
    private final Observable<Boolean> credentialsCheckPending;
    private final Observable<Boolean> wasForced;
    /**
     * Null for downloads, in which case only the common trigger runs.
     */
    private final Observable<Long> storageFreeSpace;

    public TransferTrigger(Observable<NetworkStatus> networkStatus,
                           Observable<NetworkConstraint> networkConstraint,
                           Observable<RoamingConstraint> roamingConstraint,
                           PendingTransferRepository pendingTransferRepository,
                           TransferServiceSchedulerI transferServiceScheduler,
                           TransferNetworkWakeUpI transferNetworkWakeUp,
                           Observable<TransferControlStatus> controlStatus,
                           Observable<Boolean> credentialsCheckPending,
                           Observable<BatteryLevelController.BatteryStatus> batteryStatus,
                           Observable<Boolean> wasForced,
                           Observable<Long> storageFreeSpace,
                           String logTag) {
        this.networkStatus = networkStatus;
        this.networkConstraint = networkConstraint;
        this.roamingConstraint = roamingConstraint;
        this.pendingTransferRepository = pendingTransferRepository;
        this.transferServiceScheduler = transferServiceScheduler;
        this.transferNetworkWakeUp = transferNetworkWakeUp;
        this.controlStatus = controlStatus;
        this.credentialsCheckPending = credentialsCheckPending;
        this.batteryStatus = batteryStatus;
        this.wasForced = wasForced;
        this.storageFreeSpace = storageFreeSpace;
        this.logTag = logTag;
    }

    /**
     * Each true calls start() again, so a series of true emissions starts the scheduler
     * repeatedly. False values are ignored, and a stream error is logged by RXUtils.LOG_ERROR and
     * ends the subscription.
     */
    public Disposable bind() {
        return asObservable()
                .subscribe(shouldStart -> {
                    if (shouldStart) {
                        Log.info(logTag, () -> "Starting transfer service");
                        transferServiceScheduler.start();
                    }
                }, RXUtils.LOG_ERROR);
    }

    private Observable<Boolean> asObservable() {
        // merge keeps the two sources independent: a free-space rise can start the service even
        // while the common trigger's last value was false.
        return Observable.merge(
                commonTrigger(),
                storageFreeSpaceTrigger()
        );
    }

    private Observable<Boolean> commonTrigger() {
        // The pending list is not passed through distinctUntilChanged, so every emission from
        // getAll() re-runs transferAllowed, including its wake-up scheduling.
        return Observable.combineLatest(
                networkStatus.distinctUntilChanged(),
                networkConstraint.distinctUntilChanged(),
                roamingConstraint.distinctUntilChanged(),
                pendingTransfers(),
                controlStatus.distinctUntilChanged(),
                credentialsCheckPending.distinctUntilChanged(),
                batteryStatus.distinctUntilChanged(),
                wasForced.distinctUntilChanged(),
                this::transferAllowed);
    }

    private Observable<Boolean> storageFreeSpaceTrigger() {
        // Without a free-space stream, blocked transfers are never restored here.
        if (storageFreeSpace == null) {
            return Observable.empty();
        }
        // Restores blocked transfers inside doOnNext, before the true value reaches bind and
        // starts the service, so the session sees them restored. The hasBlockedTransfers filter
        // prevents a service start when nothing was blocked.
        return RXUtils.isIncreasing(storageFreeSpace.distinctUntilChanged())
                .filter(RXUtils.FILTER_TRUE)
                .filter(b -> pendingTransferRepository.hasBlockedTransfers())
                .doOnNext(b -> pendingTransferRepository.restoreBlockedTransfers());
    }

    private Observable<List<PendingTransfer>> pendingTransfers() {
        return pendingTransferRepository.getAll();
    }

    /*
     * Returns true when the current state is suited to trigger a new complete transfer session
     */
    private boolean transferAllowed(final NetworkStatus status,
                                    final NetworkConstraint constraint,
                                    final RoamingConstraint roamingConstraint,
                                    final List<PendingTransfer> pendingTransfers,
                                    final TransferControlStatus controlStatus,
                                    final Boolean credentialsPending,
                                    final BatteryLevelController.BatteryStatus batteryStatus,
                                    final Boolean forced) {
        //check if list is empty
        if (pendingTransfers.isEmpty()) {
            Log.info(logTag, () -> "There are no pending transfers");
            return false;
        }

        // The remaining blocking checks run in this order: credentials, roaming, battery. The
        // first one that applies logs its reason and returns false.
        if (credentialsPending) {
            Log.info(logTag, () -> "Credentials check pending");
            return false;
        }
        // Unlike TransferInterrupt, this method has no separate DISCONNECTED test; a disconnected
        // status goes on to getNext with that status.
        if (RoamingConstraint.OFF == roamingConstraint && NetworkStatus.CONNECTED_ROAMING == status) {
            Log.info(logTag, () -> "Transfer blocked due to roaming constraint");
            return false;
        }
        //Pause the transfer if battery level is low
        if (BatteryLevelController.BatteryStatus.LOW == batteryStatus && !forced) {
            Log.info(logTag, () -> "Battery is low, transfer paused");
            return false;
        }

        // The next item is read from the repository through a new provider, filtered by the
        // current status and constraint. The emitted list is used only for the empty check above.
        PendingTransfer nextPendingTransfer = PendingTransferProvider
                .from(pendingTransferRepository)
                .getNext(status, constraint);

        // Pause is checked after the next item is computed, because a pause-forced next item
        // overrides the pause and starts the service. That early return also skips the
        // storage-full check below.
        if (controlStatus == TransferControlStatus.Paused) {
            if (nextPendingTransfer != null && nextPendingTransfer.isPauseForced()) {
                return true;
            }
            Log.info(logTag, () -> "Transfer is paused");
            return false;
        }

        if (nextPendingTransfer == null) {
            Log.info(logTag, () -> "There is no next item given the current network status and constraint");

            // Wakes on the other network: CONNECTED_3G schedules CONNECTED_WIFI, and any other
            // status, e.g. CONNECTED_WIFI or DISCONNECTED, schedules CONNECTED_3G.
            NetworkStatus wakeUpStatus = NetworkStatus.CONNECTED_3G.equals(status) ?
                    NetworkStatus.CONNECTED_WIFI : NetworkStatus.CONNECTED_3G;
            Log.info(logTag, () -> "Scheduling network wakeup with status: " + wakeUpStatus + " (current status is " + status + ")");
            transferNetworkWakeUp.schedule(wakeUpStatus);
            return false;
        }

        // A next item flagged storage full (set by TransferEngine on STORAGE_FULL) keeps the
        // service from starting while that flag stays set.
        return !nextPendingTransfer.isStorageFull();
    }
}
