/*
 * Pairs a backup outcome with the chat archive it produced. The companion factories fix the
 * combinations: only a completed backup carries a file, while the not-present and error outcomes
 * leave it null.
 */
package com.gallavio.whatsapp.backup

import com.gallavio.util.FileAdapter

data class WhatsAppChatsBackupOperationResult(val operationResult: WhatsAppBackupOperationResult,
    val chatsBackupFile: FileAdapter?) {
  companion object {
    fun backupMessagesNotPresent() =
        WhatsAppChatsBackupOperationResult(operationResult = WhatsAppBackupOperationResult.backupMessagesNotPresent(), chatsBackupFile = null)

    fun backupCompleted(newChatsBackupFullPath: FileAdapter) =
        WhatsAppChatsBackupOperationResult(operationResult = WhatsAppBackupOperationResult.backupCompleted(), chatsBackupFile = newChatsBackupFullPath)

    fun error(exception: Throwable) =
        WhatsAppChatsBackupOperationResult(operationResult = WhatsAppBackupOperationResult.error(exception), chatsBackupFile = null)
  }
}
