package com.gallavio.freeupstorage

import com.gallavio.client.controller.SpaceSaverController
import com.gallavio.client.controller.SpaceSaverInfo
import com.gallavio.client.ui.transfer.TransferPendingInfo
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

/**
 * Monitors the events that may alter the Space Saver state:
 *  - pending uploads and downloads
 */
class SpaceSaverInfoMonitor (
    private val spaceSaverController: SpaceSaverController,
    private val uploadTransferPendingInfo: Observable<TransferPendingInfo> = Observable.empty(),
    private val downloadTransferPendingInfo: Observable<TransferPendingInfo> = Observable.empty()) {

    /**
     * Each source is deduplicated on its own before merging, so a repeat from one side still
     * recomputes if the other side changed in between. Without the startWith, no state is emitted
     * until the first transfer event arrives.
     */
    fun getSpaceSaverInfo(): Observable<SpaceSaverInfo> =
        uploadTransferPendingInfo.distinctUntilChanged().mergeWith(downloadTransferPendingInfo.distinctUntilChanged())
            //This recompute the state on every change on upload and download state
            .map { } // We discard the data received, we just need the event.
            //This throttle to allow only 1 the same state in 1 second, this helps on the
            // bulk upload, on which constantly have new state, downloading...
            .throttleLast(1, TimeUnit.SECONDS)
            //This is required to trigger the 1st state that when now started the download or upload
            .startWith(Unit)
            // Compute Space Saver state
            .map { spaceSaverController.computeSpaceSaverInfo() }
            .subscribeOn(Schedulers.io())

    /**
     * Holds only the log tag; nothing else is shared between instances.
     */
    companion object {
        val TAG_LOG = SpaceSaverInfoMonitor::class.java.simpleName
    }
}
