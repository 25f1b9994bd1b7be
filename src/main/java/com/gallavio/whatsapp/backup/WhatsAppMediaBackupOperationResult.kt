/*
 * Pairs a backup outcome with the media archives produced. A completed result lists the archive
 * paths, an empty list when no media qualified, while an error result always carries an empty
 * list.
 */
package com.gallavio.whatsapp.backup

import com.gallavio.util.FileAdapter

data class WhatsAppMediaBackupOperationResult(val operationResult: WhatsAppBackupOperationResult,
    val mediaBackupFiles: List<FileAdapter>) {
  companion object {
    fun backupCompleted(newMediaBackupsFullPath: List<FileAdapter>) =
        WhatsAppMediaBackupOperationResult(operationResult = WhatsAppBackupOperationResult.backupCompleted(), mediaBackupFiles = newMediaBackupsFullPath)

    fun error(exception: Throwable) =
        WhatsAppMediaBackupOperationResult(operationResult = WhatsAppBackupOperationResult.error(exception), mediaBackupFiles = listOf())
  }
}
