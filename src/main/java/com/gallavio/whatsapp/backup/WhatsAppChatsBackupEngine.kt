/*
 * Zips the chat text databases into one archive as an RxJava Single that runs on the IO scheduler.
 * It first checks whether the text databases exist, and only then fetches their files, zips them
 * with the restore info and wraps the resulting path in a completed result.
 */
package com.gallavio.whatsapp.backup

import com.gallavio.whatsapp.IWhatsAppFileSystemInfo
import com.gallavio.whatsapp.restore.WhatsAppMediaRestoreInfo
import com.gallavio.whatsapp.util.WhatsAppZipHandler

import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

class WhatsAppChatsBackupEngine(
        private val whatsAppFileSystemInfo: IWhatsAppFileSystemInfo,
        private val whatsAppZipHandler: WhatsAppZipHandler) : IWhatsAppChatsBackupEngine {

  override fun performBackup(whatsAppMediaRestoreInfo: WhatsAppMediaRestoreInfo): Single<WhatsAppChatsBackupOperationResult> {
    // Any error from the availability check, the file listing or the zip call becomes an error
    // result through onErrorReturn, so subscribers get a value rather than an error signal.
    return whatsAppFileSystemInfo.isTextDatabaseAvailable()
        .flatMap { textDatabaseAreAvailable ->
          if (textDatabaseAreAvailable) {
            whatsAppFileSystemInfo.getTextDatabaseFiles()
                .map { textDatabaseFilesList ->
                  whatsAppZipHandler.createZipFile(textDatabaseFilesList, whatsAppMediaRestoreInfo)
                }
                .map { newChatsBackupFullPath ->
                  WhatsAppChatsBackupOperationResult.backupCompleted(newChatsBackupFullPath)
                }
          } else {
            // Nothing is zipped when the databases are missing.
            Single.just(WhatsAppChatsBackupOperationResult.backupMessagesNotPresent())
          }
        }
        .onErrorReturn { exception -> WhatsAppChatsBackupOperationResult.error(exception) }
        .subscribeOn(Schedulers.io())
  }
}
