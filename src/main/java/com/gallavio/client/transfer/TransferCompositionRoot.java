/*
 * Static factories that assemble the upload and download transfer pipelines from shared
 * getInstance() sources. A TransferTrigger decides when to start the transfer service, a
 * TransferEngine drains the pending queue, a TransferInterrupt Maybe stops a running transfer, and
 * the view models expose the same state to the transfer screens. Upload and download variants
 * differ in which pending repository, control repository, forced flag, event monitor and transfer
 * factory they pass, plus the free-space stream that only the upload trigger receives. Each call
 * builds a new object, but the observers and repositories behind it are shared, so triggers,
 * interrupts and view models all see the same network, roaming, battery, credential and pause
 * state.
 */
package com.gallavio.client.transfer;

import android.content.Context;

import com.gallavio.client.account.AccountQuotaObserver;
import com.gallavio.client.controller.BatteryLevelController;
import com.gallavio.client.controller.Controller;
import com.gallavio.client.controller.IMontageCurator;
import com.gallavio.client.engine.DownloadMonitor;
import com.gallavio.client.network.NetworkConstraint;
import com.gallavio.client.network.NetworkConstraintObserver;
import com.gallavio.client.network.NetworkStatusObserver;
import com.gallavio.client.network.RoamingConstraintObserver;
import com.gallavio.client.transfer.download.DownloadTransferControlRepository;
import com.gallavio.client.transfer.download.PendingDownloadRepository;
import com.gallavio.client.transfer.download.SingleDownloadFactory;
import com.gallavio.client.transfer.upload.PendingUploadRepository;
import com.gallavio.client.transfer.upload.SingleUploadFactory;
import com.gallavio.client.transfer.upload.UploadTransferControlRepository;
import com.gallavio.client.transfer.upload.UploadsMonitor;
import com.gallavio.client.ui.transfer.DownloadTransferViewModel;
import com.gallavio.client.ui.transfer.TransferViewIntent;
import com.gallavio.client.ui.transfer.UploadTransferViewModel;
import com.gallavio.client.ui.transfer.adapter.TransferViewAdapterModel;
import com.gallavio.dal.ForcedDownloadRepository;
import com.gallavio.dal.ForcedUploadRepository;
import com.gallavio.platform.PlatformFactory;
import com.gallavio.util.rx.RxCredentialsCheckPending;

import io.reactivex.Maybe;
import io.reactivex.Observable;

/**
 * Holds no state; every member is a static factory method.
 */
public class TransferCompositionRoot {

    /**
     * Builds the upload trigger. Arguments are positional, and several are same-typed streams (the
     * credentials and forced Boolean streams), so swapping two of them would compile but change
     * behaviour. The account free-space stream lets TransferTrigger restore blocked uploads when
     * free space grows.
     */
    public static TransferTrigger createUploadTrigger(Context context,
                                                      TransferServiceSchedulerI uploadServiceScheduler,
                                                      TransferNetworkWakeUpI transferNetworkWakeUp) {
        return new TransferTrigger(
                NetworkStatusObserver.getInstance().asObservable(),
                NetworkConstraintObserver.getInstance().asObservable(),
                RoamingConstraintObserver.getInstance().asObservable(),
                PendingUploadRepository.getInstance(context),
                uploadServiceScheduler,
                transferNetworkWakeUp,
                UploadTransferControlRepository.getInstance().getStatus(),
                RxCredentialsCheckPending.observe(),
                PlatformFactory.getInstance().createBatteryLevelController().getBatteryStatusObserver(),
                ForcedUploadRepository.getInstance().wasForced(),
                AccountQuotaObserver.getInstance().getFreeSpace(),
                "UploadTrigger");
    }

    /**
     * Builds the download trigger with the same network, roaming, credential and battery sources
     * as the upload one, but with the download repositories. Passing null for free space makes
     * storageFreeSpaceTrigger return Observable.empty(), so downloads start only through the
     * combined state condition.
     */
    public static TransferTrigger createDownloadTrigger(Context context,
                                                TransferServiceSchedulerI downloadServiceScheduler,
                                                TransferNetworkWakeUpI transferNetworkWakeUp) {
        return new TransferTrigger(
                NetworkStatusObserver.getInstance().asObservable(),
                NetworkConstraintObserver.getInstance().asObservable(),
                RoamingConstraintObserver.getInstance().asObservable(),
                PendingDownloadRepository.getInstance(context),
                downloadServiceScheduler,
                transferNetworkWakeUp,
                DownloadTransferControlRepository.getInstance().getStatus(),
                RxCredentialsCheckPending.observe(),
                PlatformFactory.getInstance().createBatteryLevelController().getBatteryStatusObserver(),
                ForcedDownloadRepository.getInstance().wasForced(),
                null,
                "DownloadTrigger");
    }

    /**
     * The same PendingDownloadRepository instance is both the queue the engine reads through
     * PendingTransferProvider and the store it deletes or updates entries in after each result.
     */
    public static TransferEngine createDownloadEngine(Controller controller, Context context, TransferRetrierI retrier) {
        return new TransferEngine(
                new SingleDownloadFactory(controller),
                PendingDownloadRepository.getInstance(context),
                NetworkStatusObserver.getInstance(),
                NetworkConstraintObserver.getInstance(),
                retrier,
                "DownloadEngine");
    }

    /**
     * Upload counterpart of createDownloadEngine; the montage curator goes only to
     * SingleUploadFactory, which builds each single upload.
     */
    public static TransferEngine createUploadEngine(Controller controller,
                                                    Context context,
                                                    TransferRetrierI retrier,
                                                    IMontageCurator montageCurator) {
        return new TransferEngine(
                new SingleUploadFactory(controller, montageCurator),
                PendingUploadRepository.getInstance(context),
                NetworkStatusObserver.getInstance(),
                NetworkConstraintObserver.getInstance(),
                retrier,
                "UploadEngine");
    }

    /**
     * Picks one of three interrupt configurations from the transfer's flags, checked in order:
     * isForced wins over isPauseForced, and a transfer with neither flag gets the fully live
     * conditions. The returned Maybe emits true at most once, when interruptCondition first holds.
     */
    public static Maybe<Boolean> createUploadInterrupt(PendingTransfer pendingTransfer) {
        if (pendingTransfer.isForced()) {
            // A forced transfer pins the network constraint to ANY, so interruptCondition never
            // sees WIFI_ONLY and a 3G connection cannot interrupt it. Disconnection, roaming off,
            // pause, credentials and low battery (unless wasForced) still do.
            return new TransferInterrupt(
                    NetworkStatusObserver.getInstance().asObservable(),
                    Observable.just(NetworkConstraint.ANY),
                    RoamingConstraintObserver.getInstance().asObservable(),
                    UploadTransferControlRepository.getInstance().getStatus(),
                    RxCredentialsCheckPending.observe(),
                    PlatformFactory.getBatteryLevelController().getBatteryStatusObserver(),
                    ForcedUploadRepository.getInstance().wasForced(),
                    "UploadInterrupt"
            ).asMaybe();
        }

        // A pause-forced transfer pins control status to Playing and battery to OK, so neither a
        // pause nor a low battery can interrupt it; network, roaming and credential changes still
        // can.
        if (pendingTransfer.isPauseForced()) {
            return new TransferInterrupt(
                    NetworkStatusObserver.getInstance().asObservable(),
                    NetworkConstraintObserver.getInstance().asObservable(),
                    RoamingConstraintObserver.getInstance().asObservable(),
                    Observable.just(TransferControlStatus.Playing),
                    RxCredentialsCheckPending.observe(),
                    Observable.just(BatteryLevelController.BatteryStatus.OK),
                    ForcedUploadRepository.getInstance().wasForced(),
                    "UploadInterrupt"
            ).asMaybe();
        }

        // Default case: every condition comes from its live source.
        return new TransferInterrupt(
                NetworkStatusObserver.getInstance().asObservable(),
                NetworkConstraintObserver.getInstance().asObservable(),
                RoamingConstraintObserver.getInstance().asObservable(),
                UploadTransferControlRepository.getInstance().getStatus(),
                RxCredentialsCheckPending.observe(),
                PlatformFactory.getBatteryLevelController().getBatteryStatusObserver(),
                ForcedUploadRepository.getInstance().wasForced(),
                "UploadInterrupt"
        ).asMaybe();

    }

    /**
     * Same three-way choice as createUploadInterrupt, fed by the download control repository and
     * the download forced flag.
     */
    public static Maybe<Boolean> createDownloadInterrupt(PendingTransfer pendingTransfer) {

        if (pendingTransfer.isForced()) {
            return new TransferInterrupt(
                    NetworkStatusObserver.getInstance().asObservable(),
                    Observable.just(NetworkConstraint.ANY),
                    RoamingConstraintObserver.getInstance().asObservable(),
                    DownloadTransferControlRepository.getInstance().getStatus(),
                    RxCredentialsCheckPending.observe(),
                    PlatformFactory.getBatteryLevelController().getBatteryStatusObserver(),
                    ForcedDownloadRepository.getInstance().wasForced(),
                    "DownloadInterrupt"
            ).asMaybe();
        }

        if (pendingTransfer.isPauseForced()) {
            return new TransferInterrupt(
                    NetworkStatusObserver.getInstance().asObservable(),
                    NetworkConstraintObserver.getInstance().asObservable(),
                    RoamingConstraintObserver.getInstance().asObservable(),
                    Observable.just(TransferControlStatus.Playing),
                    RxCredentialsCheckPending.observe(),
                    Observable.just(BatteryLevelController.BatteryStatus.OK),
                    ForcedDownloadRepository.getInstance().wasForced(),
                    "DownloadInterrupt"
            ).asMaybe();
        }

        return new TransferInterrupt(
                NetworkStatusObserver.getInstance().asObservable(),
                NetworkConstraintObserver.getInstance().asObservable(),
                RoamingConstraintObserver.getInstance().asObservable(),
                DownloadTransferControlRepository.getInstance().getStatus(),
                RxCredentialsCheckPending.observe(),
                PlatformFactory.getBatteryLevelController().getBatteryStatusObserver(),
                ForcedDownloadRepository.getInstance().wasForced(),
                "DownloadInterrupt"
        ).asMaybe();

    }

    /**
     * Constructs the model with controller services and a retrier bound to the download queue,
     * then injects each state stream through setters. These are the same sources the download
     * trigger and interrupt use, so the screen reflects the conditions that gate real transfers.
     */
    public static DownloadTransferViewModel createDownloadTransferViewModel(Context context, Observable<TransferViewIntent> viewIntents) {

        DownloadTransferViewModel model = new DownloadTransferViewModel(
                Controller.getInstance().getLocalization(),
                Controller.getInstance().getDisplayManager(),
                Controller.getInstance().getConfiguration(),
                PendingTransferRetrier.with(PendingDownloadRepository.getInstance(context))
        );
        // All setters run before the model is returned, so the caller receives it fully wired.
        model.setViewIntents(viewIntents);
        model.setTransferEvents(DownloadMonitor.getInstance().getDownloadEvents());
        model.setTransferPendingInfo(PendingDownloadRepository.getInstance(context).getTransferPendingInfo());
        model.setTransferControlStatus(DownloadTransferControlRepository.getInstance().getStatus());
        model.setNetworkStatus(NetworkStatusObserver.getInstance().asObservable());
        model.setNetworkConstraint(NetworkConstraintObserver.getInstance().asObservable());
        model.setRoamingConstraint(RoamingConstraintObserver.getInstance().asObservable());
        model.setCredentialsCheckPending(RxCredentialsCheckPending.observe());
        model.setBatteryStatus(PlatformFactory.getBatteryLevelController().getBatteryStatusObserver());
        model.setForcedStatus(ForcedDownloadRepository.getInstance().wasForced());
        return model;
    }

    /**
     * Upload mirror of createDownloadTransferViewModel, taking events from UploadsMonitor and
     * state from the upload repositories.
     */
    public static UploadTransferViewModel creatUploadTransferViewModel(Context context, Observable<TransferViewIntent> viewIntents) {

        UploadTransferViewModel model = new UploadTransferViewModel(
                Controller.getInstance().getLocalization(),
                Controller.getInstance().getDisplayManager(),
                Controller.getInstance().getConfiguration(),
                PendingTransferRetrier.with(PendingUploadRepository.getInstance(context))
        );
        model.setViewIntents(viewIntents);
        model.setTransferEvents(UploadsMonitor.getInstance().getUploadEvents());
        model.setTransferPendingInfo(PendingUploadRepository.getInstance(context).getTransferPendingInfo());
        model.setTransferControlStatus(UploadTransferControlRepository.getInstance().getStatus());
        model.setNetworkStatus(NetworkStatusObserver.getInstance().asObservable());
        model.setNetworkConstraint(NetworkConstraintObserver.getInstance().asObservable());
        model.setRoamingConstraint(RoamingConstraintObserver.getInstance().asObservable());
        model.setCredentialsCheckPending(RxCredentialsCheckPending.observe());
        model.setBatteryStatus(PlatformFactory.getBatteryLevelController().getBatteryStatusObserver());
        model.setForcedStatus(ForcedUploadRepository.getInstance().wasForced());
        return model;
    }

    /**
     * Each call builds fresh upload and download view models, both given null in place of a
     * view-intent stream.
     */
    public static TransferViewAdapterModel createTransferViewAdapterModel(Context context) {
        return new TransferViewAdapterModel(
                creatUploadTransferViewModel(context, null),
                createDownloadTransferViewModel(context, null)
        );
    }
}
