/*
 * Runs the whole backup as one RxJava chain. It checks that the text database is available, reads
 * the list of old media backups, backs up media, and then backs up chats using the media file
 * names. After that it imports both into digital life, deletes old backups if needed and uploads.
 * Any stage that ends in a state other than Completed stops the chain and becomes the overall
 * result, and any thrown error becomes an Error result rather than a failed Single.
 */
package com.gallavio.whatsapp.backup

import com.gallavio.util.FileAdapter
import com.gallavio.whatsapp.IWhatsAppFileSystemInfo
import com.gallavio.whatsapp.restore.WhatsAppMediaRestoreInfo
import com.gallavio.whatsapp.util.WhatsAppBackupUploader
import com.gallavio.whatsapp.util.WhatsAppImportHandler
import com.gallavio.whatsapp.util.WhatsAppOldBackupHandler
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

internal class WhatsAppBackupEngine(
    private val whatsAppFileSystemInfo: IWhatsAppFileSystemInfo,
    private val chatsBackupEngine: IWhatsAppChatsBackupEngine,
    private val mediaBackupEngine: IWhatsAppMediaBackupEngine,
    private val whatsAppImportHandler: WhatsAppImportHandler,
    private val whatsAppBackupUploader: WhatsAppBackupUploader,
    private val whatsAppOldBackupHandler: WhatsAppOldBackupHandler
) : IWhatsAppBackupEngine
{
    override fun performBackup() : Single<WhatsAppBackupOperationResult>
    {
        // This check gates everything: when it emits false, no old-backup lookup or media work
        // runs and the result is MessagesBackupNotPresent.
        return whatsAppFileSystemInfo.isTextDatabaseAvailable()
            .flatMap { isMessagesBackupAvailable ->
                if (isMessagesBackupAvailable) {
                    // first look for previous present backups
                    whatsAppOldBackupHandler.getOldMediaBackupsList()
                        .flatMap { backupsList ->
                            // so in any case check for new files to backup
                            internalPerformBackup(backupsList)
                        }
                } else {
                    Single.just(WhatsAppBackupOperationResult.backupMessagesNotPresent())
                }
            }
            .onErrorReturn { error ->
                WhatsAppBackupOperationResult.error(error)
            }
            .subscribeOn(Schedulers.io())
    }

    // oldMediaBackups is used only at the deletion step after import, so the media and chats
    // backups run without it.
    private fun internalPerformBackup(oldMediaBackups: WhatsAppMediaRestoreInfo)
        : Single<WhatsAppBackupOperationResult>
    {
        return mediaBackupEngine.performBackup()
            .flatMap { mediaBackupResult ->
                when (mediaBackupResult.operationResult.state) {
                    // A media result of Error or MessagesBackupNotPresent is passed through
                    // unchanged as the overall result; only Completed goes on to the chats backup.
                    BackupResultState.Error,
                    BackupResultState.MessagesBackupNotPresent -> Single.just(mediaBackupResult.operationResult)
                    else -> chatsBackupEngine.performBackup(
                        generateMediaRestoreInfo(mediaBackupResult.mediaBackupFiles))
                        .flatMap { chatsBackupResult ->
                            when (chatsBackupResult.operationResult.state) {
                                // Only a Completed chats result leads to import and upload; any
                                // other chats state is returned as it is. The import needs both
                                // the chats file and the media files from the earlier stage, which
                                // is why this step is nested inside the media flatMap.
                                BackupResultState.Completed ->
                                    // Import the backup into digital life then upload
                                    whatsAppImportHandler.importIntoDigitalLife(
                                        chatsBackupResult.chatsBackupFile,
                                        mediaBackupResult.mediaBackupFiles)
                                        .map { filesToBeUploaded ->
                                            // delete the old backups if needed before uploading
                                            whatsAppOldBackupHandler.deleteOldBackupsIfNeeded(
                                                filesToBeUploaded, oldMediaBackups)
                                        }
                                        .map { filesToBeUploaded ->
                                            whatsAppBackupUploader.uploadFile(
                                                filesToBeUploaded)
                                        }
                                        .map {
                                            // Emitted only after import, deletion and upload have
                                            // all run without throwing; the upload's return value
                                            // is not inspected.
                                            WhatsAppBackupOperationResult.backupCompleted()
                                        }
                                else -> Single.just(chatsBackupResult.operationResult)
                            }
                        }
                }
            }
    }

    // Collects each media file's name in list order, so three files give an info object holding
    // their three names. An empty input gives noMediaToRestore() rather than an info object with
    // zero names.
    private fun generateMediaRestoreInfo(mediaBackupFiles: List<FileAdapter>) :
        WhatsAppMediaRestoreInfo
    {
        val mediaBackupFilesName = arrayListOf<String>()
        for (backupFileAdapter in mediaBackupFiles) {
            mediaBackupFilesName.add(backupFileAdapter.name)
        }

        return if (mediaBackupFilesName.isEmpty()) {
            WhatsAppMediaRestoreInfo.noMediaToRestore()
        } else {
            WhatsAppMediaRestoreInfo(mediaBackupFilesName)
        }
    }
}
