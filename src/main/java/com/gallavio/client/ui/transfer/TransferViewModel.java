/*
 * Turns a set of optional reactive inputs into one stream of view states for the transfer UI: user
 * intents, transfer events, pending-queue info, network, roaming, battery, pause and forced flags.
 * The setters only store sources and states() reads them when it is called, so every setter must
 * run first; a source left unset falls back to an empty stream or a fixed default. Five intent
 * streams are merged, each item is handed to TransferActionProcessor on the io scheduler, folded
 * by TransferStateReducer from its initial state, and mapped by TransferViewStateFactory, with
 * consecutive equal view states dropped. The status intent comes from combineTransferStatus, a
 * priority ladder over eleven inputs.
 */
package com.gallavio.client.ui.transfer;

import static com.gallavio.client.controller.ItemInfo.NO_ITEM_INFO;

import androidx.annotation.Nullable;

import com.gallavio.client.configuration.Configuration;
import com.gallavio.client.controller.BatteryLevelController.BatteryStatus;
import com.gallavio.client.controller.ItemInfo;
import com.gallavio.client.engine.Progress;
import com.gallavio.client.network.NetworkConstraint;
import com.gallavio.client.network.NetworkStatus;
import com.gallavio.client.network.RoamingConstraint;
import com.gallavio.client.transfer.TransferControlStatus;
import com.gallavio.client.ui.transfer.TransferEvent.Type;
import com.gallavio.util.RXFunctions;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class TransferViewModel implements ITransferViewModel {
    /**
     * Seconds a false running value must stay unchanged before isRunning reports it, so a quick
     * END then START does not flash a non-running status.
     */
    private final int NOT_RUNNING_DEBOUNCE_SECS = 1;
    /**
     * Seconds a Failed status must persist before transferStatusIntents lets it through; a
     * different status arriving sooner replaces it.
     */
    private final int FAILED_STATUS_DEBOUNCE_SECS = 5;

    /**
     * Each input source below is null until its setter runs; the private accessors substitute an
     * empty stream or a fixed default for null.
     */
    @Nullable
    private Observable<TransferControlStatus> transferStatus;
    @Nullable
    private Observable<TransferViewIntent> viewIntents;
    @Nullable
    private Observable<TransferEvent> transferEvents;
    @Nullable
    private Observable<TransferPendingInfo> transferPendingInfo;
    @Nullable
    private Observable<NetworkStatus> networkStatus;
    @Nullable
    private Observable<NetworkConstraint> networkConstraint;
    @Nullable
    private Observable<RoamingConstraint> roamingConstraint;
    @Nullable
    private Observable<Boolean> credentialsCheckPending;
    @Nullable
    private Observable<BatteryStatus> batteryStatus;
    @Nullable
    private Observable<Boolean> forcedStatus;

    private final TransferStateReducer transferStateReducer;
    private final TransferViewStateFactory transferViewStateFactory;
    private final TransferActionProcessor transferActionProcessor;
    private final Configuration configuration;

    public TransferViewModel(
                TransferStateReducer transferStateReducer,
                TransferActionProcessor transferActionProcessor,
                TransferViewStateFactory transferViewStateFactory,
                Configuration configuration) {
        this.transferStateReducer = transferStateReducer;
        this.transferViewStateFactory = transferViewStateFactory;
        this.transferActionProcessor = transferActionProcessor;
        this.configuration = configuration;
    }

    @Override
    public void setTransferControlStatus(Observable<TransferControlStatus> transferStatus) {
        this.transferStatus = transferStatus;
    }

    @Override
    public void setViewIntents(Observable<TransferViewIntent> viewIntents) {
        this.viewIntents = viewIntents;
    }

    @Override
    public void setTransferEvents(Observable<TransferEvent> transferEvents) {
        this.transferEvents = transferEvents;
    }

    @Override
    public void setTransferPendingInfo(Observable<TransferPendingInfo> transferPendingInfo) {
        this.transferPendingInfo = transferPendingInfo;
    }

    @Override
    public void setNetworkStatus(Observable<NetworkStatus> networkStatus) {
        this.networkStatus = networkStatus;
    }

    @Override
    public void setNetworkConstraint(Observable<NetworkConstraint> networkConstraint) {
        this.networkConstraint = networkConstraint;
    }

    @Override
    public void setRoamingConstraint(Observable<RoamingConstraint> roamingConstraint) {
        this.roamingConstraint = roamingConstraint;
    }

    @Override
    public void setCredentialsCheckPending(Observable<Boolean> credentialsCheckPending) {
        this.credentialsCheckPending = credentialsCheckPending;
    }

    @Override
    public void setBatteryStatus(Observable<BatteryStatus> batteryStatus) {
        this.batteryStatus = batteryStatus;
    }

    @Override
    public void setForcedStatus(Observable<Boolean> forcedStatus) {
        this.forcedStatus = forcedStatus;
    }

    @Override
    public Observable<TransferViewState> states() {
        TransferState initialState  = TransferStateReducer.initialState();

        return Observable.merge(intents())
                .observeOn(Schedulers.io()) // TODO is there a more generic and dependency agnostic way
                .flatMap(transferActionProcessor::processAction)
                .scan(initialState, transferStateReducer::reduce)
                .map(transferViewStateFactory::createViewState)
                .distinctUntilChanged();


    }

    /**
     * merge subscribes to all five streams at once and interleaves their items as they arrive, so
     * the order in this list does not matter.
     */
    private List<Observable<? extends Object>> intents() {
        return Arrays.asList(
                transferViewIntents(),
                transferItemInfoIntents(),
                transferStatusIntents(),
                progressIntents(),
                pendingItemsCountIntents());
    }

    private Observable<TransferViewIntent> transferViewIntents() {
        return viewIntents != null ? viewIntents : Observable.empty();
    }

    /**
     * Shows the running item if there is one, otherwise the head of the pending queue. Both inputs
     * start with NO_ITEM_INFO, so combineLatest emits at once; after an END event the running side
     * drops back to NO_ITEM_INFO and the pending head is shown.
     */
    private Observable<TransferItemInfo> transferItemInfoIntents() {
        return Observable.combineLatest(pendingItemInfo(), runningItemInfo(),
                this::chooseItemInfo)
                .distinctUntilChanged()
                .flatMap(TransferItemInfoFactory::transferItemInfo);

    }

    private Observable<ItemInfo> pendingItemInfo() {
        return transferPendingInfo()
                .flatMap(info -> info.firstItemInfo != null ?
                        Observable.just(info.firstItemInfo) : Observable.just(NO_ITEM_INFO))
                .startWith(NO_ITEM_INFO)
                .distinctUntilChanged();
    }

    private Observable<ItemInfo> runningItemInfo() {
        return transferEvents()
                .map(event -> Type.END == event.type ? NO_ITEM_INFO : event.itemInfo)
                .startWith(NO_ITEM_INFO)
                .distinctUntilChanged();
    }

    private ItemInfo chooseItemInfo(ItemInfo pendingInfo, ItemInfo runningInfo) {
        return !NO_ITEM_INFO.equals(runningInfo) ? runningInfo : pendingInfo;
    }

    private Observable<TransferStatus> transferStatusIntents() {
        // combineLatest emits nothing until every input has emitted once. isPending has no start
        // value, so no status appears until pending info arrives, and with no pending source set
        // the stream completes without emitting. Failed is held for five seconds by debounce and
        // dropped if another status comes sooner; any other status passes at once because its
        // selector completes immediately.
        return Observable.combineLatest(RXFunctions.toFunction(
                this::combineTransferStatus),
                Flowable.bufferSize(),
                isPending(),
                isRunning(),
                networkStatus(),
                networkConstraint(),
                roamingConstraint(),
                hasFailedItems(),
                hasBlockedItems(),
                isPaused(),
                isCredentialsCheckPending(),
                isAutoPaused(),
                isForced())
                .distinctUntilChanged()
                .debounce(status -> TransferStatus.Failed.equals(status) ? Observable.timer(FAILED_STATUS_DEBOUNCE_SECS, TimeUnit.SECONDS) : Observable.empty());
    }

    private Observable<Progress> progressIntents() {
        // Only PROGRESS events contribute, and repeated equal progress values are suppressed.
        return transferEvents()
                .filter(event -> event.type == Type.PROGRESS)
                .map(event -> event.progress)
                .distinctUntilChanged();
    }

    private Observable<Integer> pendingItemsCountIntents() {
        return transferPendingInfo()
                .map(info -> info.itemsCount)
                .distinctUntilChanged();
    }

    private Observable<TransferEvent> transferEvents() {
        return transferEvents != null ? transferEvents : Observable.empty();
    }

    private Observable<TransferPendingInfo> transferPendingInfo() {
        return transferPendingInfo != null ? transferPendingInfo : Observable.empty();
    }

    /**
     * Checks run in priority order and the first match wins. Example: pending, not running,
     * connected on 3G, WIFI_ONLY, not paused and battery not low gives NeedWifi; the same with
     * battery LOW and not forced gives AutoPaused. A running transfer skips every network check,
     * so it shows Running even while roaming.
     */
    private TransferStatus combineTransferStatus(
            Boolean isPending,
            Boolean isRunning,
            NetworkStatus networkStatus,
            NetworkConstraint networkConstraint,
            RoamingConstraint roamingConstraint,
            Boolean hasFailedItems,
            Boolean hasBlockedItems,
            Boolean isPaused,
            Boolean isCredentialsCheckPending,
            Boolean isAutoPaused,
            Boolean isForced) {
        // A pending credentials check hides every other state behind Idle.
        if (isCredentialsCheckPending) {
            return TransferStatus.Idle;
        }

        // With nothing queued, only leftover failures decide between Failed and Idle.
        if (!isPending) {
            return hasFailedItems ? TransferStatus.Failed : TransferStatus.Idle;
        }

        if (isRunning) {
            if (isPaused) {
                return TransferStatus.Paused;
            }
            if (isBatteryLevelLow(isAutoPaused, isForced)) {
                return TransferStatus.AutoPaused;
            }
            return TransferStatus.Running;
        }

        if (networkStatus == NetworkStatus.DISCONNECTED) {
            return isPaused ? TransferStatus.Paused : TransferStatus.NoConnection;
        }

        // compute constraints after checking networkStatus
        if ((networkConstraint == NetworkConstraint.WIFI_ONLY ||
                networkConstraint == NetworkConstraint.WIFI_ONLY_LARGE_ITEMS) &&
                    (networkStatus == NetworkStatus.CONNECTED_3G ||
                            networkStatus == NetworkStatus.CONNECTED_ROAMING)) {
            if (isPaused) {
                return TransferStatus.Paused;
            }
            if (isBatteryLevelLow(isAutoPaused, isForced)) {
                return TransferStatus.AutoPaused;
            }
            return TransferStatus.NeedWifi;
        }

        // checking roaming settings
        if (roamingConstraint == RoamingConstraint.OFF &&
                    networkStatus == NetworkStatus.CONNECTED_ROAMING) {
            return isPaused ? TransferStatus.Paused : TransferStatus.Roaming;
        }

        // Blocked items outrank the pause and battery checks below; the subscription setting
        // chooses which storage status is shown.
        if (hasBlockedItems) {
            return configuration.getSubscriptionsEnabled() ?
                    TransferStatus.NeedStorage : TransferStatus.NeedStorageNoUpgrade;
        }

        if (isPaused) {
            return TransferStatus.Paused;
        }

        if (isBatteryLevelLow(isAutoPaused, isForced)) {
            return TransferStatus.AutoPaused;
        }

        return hasFailedItems ? TransferStatus.Failed : TransferStatus.Pending;
    }

    private Observable<Boolean> isRunning() {
        // Folds the event stream into a running flag. Example: START, PROGRESS, END gives true,
        // true, false, and the false is emitted only if no START or PROGRESS follows within one
        // second. startWith(false) gives combineLatest a value before any event, and the last
        // distinctUntilChanged drops the scan seed's false when it repeats that start value.
        if (transferEvents == null) {
            return Observable.just(false);
        }
        return transferEvents
                .scan(false, this::computeRunnning)
                .distinctUntilChanged()
                .debounce(running -> !running ? Observable.timer(NOT_RUNNING_DEBOUNCE_SECS, TimeUnit.SECONDS) : Observable.empty())
                .startWith(false)
                .distinctUntilChanged();
    }

    private Observable<Boolean> isPending() {
        // The queue counts as pending only when its first item is non-null and not NO_ITEM_INFO.
        return transferPendingInfo()
                .map(info -> isValidItemInfo(info.firstItemInfo))
                .distinctUntilChanged();
    }

    private boolean isValidItemInfo(ItemInfo info) {
        return info != null && !info.equals(NO_ITEM_INFO);
    }

    private Observable<NetworkStatus> networkStatus() {
        // Defaults when unset: disconnected network, ANY network constraint and roaming ON.
        return networkStatus != null ? networkStatus.distinctUntilChanged() : Observable.just(NetworkStatus.DISCONNECTED);
    }

    private Observable<NetworkConstraint> networkConstraint() {
        return networkConstraint != null ? networkConstraint.distinctUntilChanged() : Observable.just(NetworkConstraint.ANY);
    }

    private Observable<RoamingConstraint> roamingConstraint() {
        return roamingConstraint != null ? roamingConstraint.distinctUntilChanged() : Observable.just(RoamingConstraint.ON);
    }

    private Observable<Boolean> hasFailedItems() {
        // The start value lets combineLatest proceed before any pending info reports failures;
        // hasBlockedItems does the same.
        return transferPendingInfo()
                .map(pending -> pending.hasFailedItems)
                .startWith(false)
                .distinctUntilChanged();
    }

    private Observable<Boolean> hasBlockedItems() {
        return transferPendingInfo()
                .map(pending -> pending.hasBlockedItems)
                .startWith(false)
                .distinctUntilChanged();
    }

    private Observable<Boolean> isPaused() {
        return transferStatus != null ?
                transferStatus.map(status -> status == TransferControlStatus.Paused).distinctUntilChanged() :
                Observable.just(false);
    }

    private Observable<Boolean> isCredentialsCheckPending() {
        return credentialsCheckPending != null ? credentialsCheckPending.distinctUntilChanged() :
                Observable.just(false);
    }

    private Observable<Boolean> isAutoPaused() {
        // Only BatteryStatus.LOW counts as auto-pause; isBatteryLevelLow lets the forced flag
        // override it.
        return batteryStatus != null ?
                batteryStatus.map(status -> BatteryStatus.LOW == status).distinctUntilChanged() :
                Observable.just(false);
    }

    private Observable<Boolean> isForced() {
        return forcedStatus != null ?
                forcedStatus.map(forced -> forced.booleanValue()).distinctUntilChanged() :
                Observable.just(false);
    }

    private boolean computeRunnning(boolean isRunning, TransferEvent event) {
        // PROGRESS also sets true, so progress events count as running even without a preceding
        // START.
        if (event.type == Type.START || event.type == Type.PROGRESS) {
            return true;
        }

        if (event.type == Type.END) {
            return false;
        }

        // if type unknown do not modify isRunning
        return isRunning;
    }

    private boolean isBatteryLevelLow(boolean isAutoPaused, boolean isForced) {
        // Example: battery LOW with forced true yields false, so the transfer keeps its Running or
        // Pending status.
        return isAutoPaused && !isForced;
    }
}
