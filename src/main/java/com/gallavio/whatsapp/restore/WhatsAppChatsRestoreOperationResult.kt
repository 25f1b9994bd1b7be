/*
 * Pairs a chat restore outcome with the media still to restore, built through the factories below.
 */
package com.gallavio.whatsapp.restore

/**
 * Result of a WhatsApp Chats Restore operation
 */
data class WhatsAppChatsRestoreOperationResult(val restoreResult: WhatsAppRestoreOperationResult,
                     val mediaRestoreInfo: WhatsAppMediaRestoreInfo = WhatsAppMediaRestoreInfo.noMediaToRestore()) {

    companion object {
        /**
         * The chat engine passes the media info returned by unzipping the chat backup.
         */
        fun restoreCompleted(mediaRestoreInfo: WhatsAppMediaRestoreInfo) =
                WhatsAppChatsRestoreOperationResult(WhatsAppRestoreOperationResult.restoreCompleted(), mediaRestoreInfo)

        /**
         * Media info keeps its default, noMediaToRestore, so error results carry an empty file
         * list.
         */
        fun error(exception: Throwable) =
                WhatsAppChatsRestoreOperationResult(WhatsAppRestoreOperationResult(RestoreResultState.Error, exception))
    }
}
