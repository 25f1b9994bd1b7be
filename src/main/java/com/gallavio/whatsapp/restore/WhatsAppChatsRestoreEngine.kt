package com.gallavio.whatsapp.restore

import android.net.Uri

import com.gallavio.client.source.metadata.MediaMetadataUtils
import com.gallavio.storage.Tuple
import com.gallavio.util.FileAdapter
import com.gallavio.whatsapp.IWhatsAppFileSystemInfo
import com.gallavio.whatsapp.util.WhatsAppBackupDownloader
import com.gallavio.whatsapp.util.WhatsAppBackupVerifier
import com.gallavio.whatsapp.util.WhatsAppZipHandler

import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

/**
 * Implementation of the IWhatsAppChatsRestoreEngine interface.
 */
class WhatsAppChatsRestoreEngine(private val whatsAppBackupDownloader: WhatsAppBackupDownloader,
                                 private val whatsAppBackupVerifier: WhatsAppBackupVerifier,
                                 private val whatsAppZipHandler: WhatsAppZipHandler,
                                 private val whatsAppFileSystemInfo: IWhatsAppFileSystemInfo) :
        IWhatsAppChatsRestoreEngine {

    /**
     * The process performs these steps:
     * 1. downloads the selected backup file chosen by the user
     * 2. verifies the downloaded chat backup file
     * 3. recreates the folders structure for the WhatsApp database
     * 4. deletes all the files contained in the database folder
     * 5. unzip the backup file in the WhatsApp database folder
     * 6. returns the result of the restore operation
     */
    override fun performRestore(backupToRestore: Tuple): Single<WhatsAppChatsRestoreOperationResult> =
            Single.fromCallable { whatsAppBackupDownloader.downloadBackupFile(backupToRestore) }
                    .map { getBackupFileFromTuple(it) }
                    .map { whatsAppBackupVerifier.verifyChatBackupFile(it) }
                    .flatMap {
                        // The folder must exist before deleting and unzipping, and old databases
                        // are wiped only after verification succeeded, so a bad backup leaves
                        // existing chats untouched.
                        whatsAppFileSystemInfo.createWhatsAppDatabaseFolderIfNotExists()
                                .andThen(whatsAppFileSystemInfo.deleteAllDatabases())
                                .toSingleDefault(it)
                    }
                    .flatMap { whatsAppZipHandler.unzipChatBackup(it) }
                    .map { WhatsAppChatsRestoreOperationResult
                            .restoreCompleted(it) }
                    .onErrorReturn { WhatsAppChatsRestoreOperationResult.error(it) }
                    .subscribeOn(Schedulers.io())

    /**
     * Returns a File from the given tuple
     */
    private fun getBackupFileFromTuple(backupTuple: Tuple): FileAdapter {
        // Only files already on the device can be opened by path, so a remote tuple aborts the
        // restore here.
        val isLocal = MediaMetadataUtils.isLocalItem(backupTuple)
        if (!isLocal) {
            // Thrown inside the chain, this reaches onErrorReturn and becomes an Error result
            // rather than a crash.
            throw Exception("WhatsApp backup file is not local")
        }
        // The stored value is a URI string, so its path part is taken to build a filesystem file;
        // a missing column throws and ends in an Error result.
        val chatBackupUriPath = backupTuple.getStringField(backupTuple.getColIndexOrThrow("item_path"))
        return FileAdapter(Uri.parse(chatBackupUriPath).path)
    }
}
