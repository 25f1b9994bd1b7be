/*
 * Queues manual downloads for files by GUID. Each GUID is resolved to item info, and unmatched
 * GUIDs are skipped. For each match whose metadata tuple is found, a pending download record is
 * inserted into the repository. The bwsForced flag passes unchanged into every record.
 */
package com.gallavio.folders

import com.gallavio.client.controller.Controller
import com.gallavio.client.controller.ItemInfo
import com.gallavio.client.source.metadata.MediaMetadataUtils
import com.gallavio.client.transfer.download.PendingDownloadFactory
import com.gallavio.client.transfer.download.PendingDownloadRepository
import io.reactivex.Completable
import io.reactivex.Observable

class LocalFileDownloadHandler(
    private val itemInfoProvider: FileItemInfoProvider = LocalFileItemInfoProvider(),
    private val pendingDownloadRepository: PendingDownloadRepository = Controller.getInstance().pendingDownloadRepository
) : FileDownloadHandler {

    override fun downloadFiles(fileGuids: Set<String>, bwsForced: Boolean): Completable {
        return Observable.fromIterable(fileGuids)
            .flatMapMaybe { itemInfoProvider.provide(it) }
            .flatMapCompletable { download(it, bwsForced) }
    }

    private fun download(itemInfo: ItemInfo, bwsForced: Boolean): Completable {
        return Completable.fromAction {
            // A null tuple from the lookup skips that file without inserting anything or raising
            // an error.
            getTuple(itemInfo)?.let { tuple ->
                pendingDownloadRepository.insert(
                    PendingDownloadFactory.createManualDownload(
                        tuple,
                        itemInfo.refreshablePlugin.id,
                        bwsForced,
                        null
                    )
                )
            }
        }
    }

    /**
     * Casts the item id to Long. A non-Long id throws ClassCastException inside fromAction, which
     * fails the whole download Completable.
     */
    private fun getTuple(itemInfo: ItemInfo) =
        MediaMetadataUtils.retrieveItemTuple(itemInfo.itemId as Long, itemInfo.refreshablePlugin.metadataTable)
}
