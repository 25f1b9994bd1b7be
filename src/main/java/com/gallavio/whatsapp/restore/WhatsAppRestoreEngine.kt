package com.gallavio.whatsapp.restore

import com.gallavio.storage.Tuple

import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

class WhatsAppRestoreEngine(private val whatsAppRestoreChatsRestoreEngine: IWhatsAppChatsRestoreEngine,
                            private val whatsAppMediaRestoreEngine: IWhatsAppMediaRestoreEngine) : IWhatsAppRestoreEngine {

    /**
     * Starts the restore of the data related to WhatsApp Chats and Media
     */
    override fun performRestore(backupToRestore: Tuple): Single<WhatsAppRestoreOperationResult> {
        // Chats are restored before media, and the media step runs only after the chat step
        // reports a non-error state, so a failed chat restore never touches media files.
        return whatsAppRestoreChatsRestoreEngine.performRestore(backupToRestore)
            .flatMap {
                // 1) if the restore of the chat data failed, return its result
                if (it.restoreResult.state == RestoreResultState.Error) {
                    Single.just(it.restoreResult)
                } else {
                    // 2) restore the media only if there are files to restore
                    if (it.mediaRestoreInfo.fileNames.isEmpty()) {
                        // With no media file names the chat result is returned as is; the media
                        // engine is never called with an empty list.
                        Single.just(it.restoreResult)
                    } else {
                        whatsAppMediaRestoreEngine.performRestore(it.mediaRestoreInfo)
                    }
                }
            }.onErrorReturn { ex -> WhatsAppRestoreOperationResult.error(ex) }
            .subscribeOn(Schedulers.io())
    }
}
