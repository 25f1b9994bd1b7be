package com.gallavio.whatsapp.restore

import android.net.Uri

import com.gallavio.client.source.metadata.MediaMetadataUtils
import com.gallavio.storage.Tuple
import com.gallavio.util.FileAdapter
import com.gallavio.whatsapp.IWhatsAppFileSystemInfo
import com.gallavio.whatsapp.util.WhatsAppBackupDownloader
import com.gallavio.whatsapp.util.WhatsAppBackupVerifier
import com.gallavio.whatsapp.util.WhatsAppZipHandler

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

/**
 * Implementation of the IWhatsAppMediaRestoreEngine interface.
 */
class WhatsAppMediaRestoreEngine(private val backupDownloader: WhatsAppBackupDownloader,
                                 private val whatsAppBackupVerifier: WhatsAppBackupVerifier,
                                 private val whatsAppZipHandler: WhatsAppZipHandler,
                                 private val whatsAppFileSystemInfo: IWhatsAppFileSystemInfo) : IWhatsAppMediaRestoreEngine {

    /**
     * The process performs these steps:
     * 1. downloads all the backup files chosen by the user
     * 2. verify the backup files
     * 3. creates the WhatsApp media folder if it does not exist
     * 4. unzip the backup files in the WhatsApp media folder
     * 5. returns the result of the restore operation
     */
    override fun performRestore(restoreInfo: WhatsAppMediaRestoreInfo): Single<WhatsAppRestoreOperationResult> =
            Observable.fromIterable(restoreInfo.fileNames)
                    .map { backupDownloader.downloadBackupFile(it) }
                    .map { getBackupFileFromTuple(it) }
                    .map {
                        // Every file is verified before toList, so one bad file fails the whole
                        // set and nothing is unzipped.
                        whatsAppBackupVerifier.verifyMediaBackupFile(it)
                    }
                    .toList()
                    .flatMapCompletable { mediaFileList ->
                        whatsAppFileSystemInfo.createWhatsAppMediaFolderIfNotExists()
                                .andThen(whatsAppZipHandler.unzipAllMediaBackupFiles(mediaFileList))
                    }
                    .toSingleDefault(WhatsAppRestoreOperationResult.restoreCompleted())
                    .onErrorReturn { WhatsAppRestoreOperationResult.error(it) }
                    .subscribeOn(Schedulers.io())

    /**
     * Returns a File from the given tuple
     */
    private fun getBackupFileFromTuple(backupTuple: Tuple): FileAdapter {
        // A remote item cannot be opened by path, so it fails the restore instead of being
        // skipped.
        val isLocal = MediaMetadataUtils.isLocalItem(backupTuple)
        if (!isLocal) {
            // Any exception here ends the chain in onErrorReturn as an Error result.
            throw Exception("WhatsApp media backup file is not local")
        }
        // Paths are stored as URI strings, so only the path part is used to open the file.
        val mediaBackupUriPath = backupTuple.getStringField(backupTuple.getColIndexOrThrow("item_path"))
        return FileAdapter(Uri.parse(mediaBackupUriPath).path)
    }
}
