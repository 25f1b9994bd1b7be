/*
 * Finds an older WhatsApp chats backup among the items of the files plugin, downloads it and reads
 * media restore info from its archive. It also deletes old backup items that no longer match any
 * new backup. getOldMediaBackupsList chains the existence check, lookup, download, local-file
 * resolution and zip parsing in one Single. Any exception thrown along the chain reaches
 * subscribers as an error.
 */
package com.gallavio.whatsapp.util

import android.net.Uri

import com.gallavio.client.controller.DeleteItemsHandler
import com.gallavio.client.refreshable.RefreshablePlugin
import com.gallavio.client.refreshable.RefreshablePluginManager
import com.gallavio.client.source.metadata.MediaMetadataUtils
import com.gallavio.storage.Tuple
import com.gallavio.util.FileAdapter
import com.gallavio.whatsapp.IWhatsAppFileSystemInfo
import com.gallavio.whatsapp.restore.WhatsAppMediaRestoreInfo

import io.reactivex.Single

import java.util.Vector

class WhatsAppOldBackupHandler(private val whatsAppFileSystemInfo: IWhatsAppFileSystemInfo,
                               val whatsAppZipHandler: WhatsAppZipHandler,
                               val whatsAppBackupDownloader: WhatsAppBackupDownloader,
                               private val refreshablePluginManager: RefreshablePluginManager,
                               private val deleteItemsHandler: DeleteItemsHandler) {

    fun getOldMediaBackupsList(): Single<WhatsAppMediaRestoreInfo> {
        return Single.fromCallable { doesOldChatsBackupExists() }
                .map { it }
                .flatMap {
                    when (it) {
                        false -> Single.just(WhatsAppMediaRestoreInfo.noMediaToRestore())
                        // The lookup runs again here, and the downloaded tuple must be local or
                        // getBackupFileFromTuple makes the Single fail.
                        true -> getOldChatsBackupTuple()
                                .map { whatsAppBackupDownloader.downloadBackupFile(it, true) }
                                .map { getBackupFileFromTuple(it) }
                                .flatMap { whatsAppZipHandler.getMediaRestoreInfoFromChatsBackup(it) }
                    }
                }
    }

    // Deletes the old backup files whose names are not among the new backups
    fun deleteOldBackupsIfNeeded(newBackupsTuple: List<Tuple>, oldBackups: WhatsAppMediaRestoreInfo): List<Tuple> {
        // With no old media, nothing is looked up or deleted.
        if (oldBackups == WhatsAppMediaRestoreInfo.noMediaToRestore()) return newBackupsTuple
        val namesFilterList = newBackupsTuple.map { MediaMetadataUtils.getFilename(it) }
        val oldBackupsKeys = Vector<Long>()
        oldBackups.fileNames.forEach { fileName ->
            if (!namesFilterList.contains(fileName)) {
                val refreshablePlugin: RefreshablePlugin = refreshablePluginManager.getRefreshablePlugin(RefreshablePluginManager.FILES_ID)
                // Names with no matching item in the metadata table are skipped silently.
                val fileTuple = MediaMetadataUtils.findItemWithValue("name", fileName, refreshablePlugin.metadataTable)
                // The key is cast to Long, so a key of another type throws here.
                if (fileTuple != null) oldBackupsKeys.addElement(fileTuple.key as Long)
            }
        }
        // Deletion blocks the caller and runs only when at least one key was found; the input list
        // is returned unchanged either way.
        if (oldBackupsKeys.size != 0) deleteItemsHandler.deleteItemsSynchronously(oldBackupsKeys)
        return newBackupsTuple
    }

    internal fun getOldChatsBackupTuple(): Single<Tuple> {
        return Single.fromCallable { internalGetOldChatsBackupTuple() }
    }

    internal fun getBackupFileFromTuple(backupTuple: Tuple): FileAdapter {
        if (!MediaMetadataUtils.isLocalItem(backupTuple)) {
            throw Exception("WhatsApp backup file is not local")
        }

        // A missing item_path column throws instead of returning null.
        val localBackupFilePathColumnIndex = backupTuple.getColIndexOrThrow("item_path")
        val localBackupFilePath = backupTuple.getStringField(localBackupFilePathColumnIndex)
        val uri: Uri = Uri.parse(localBackupFilePath)
        val path = uri.path
        return FileAdapter(path)
    }

    private fun doesOldChatsBackupExists(): Boolean {
        return internalGetOldChatsBackupTuple() != null
    }

    private fun internalGetOldChatsBackupTuple(): Tuple? {
        val fileToExpand = FileAdapter(whatsAppFileSystemInfo.getOmhTextBackupPath())
        // Only the file name is matched, so an item with that name in any folder counts as the
        // backup.
        val fileNameToSearch = fileToExpand.name
        val plugin: RefreshablePlugin = refreshablePluginManager.getRefreshablePlugin(RefreshablePluginManager.FILES_ID)
        val metadataDatabase = plugin.metadataTable
        return MediaMetadataUtils.findDuplicateFile(fileNameToSearch, metadataDatabase)
    }
}
