/*
 * Packs and unpacks zip archives for chat and media backups. Chat archives hold chat files plus an
 * optional JSON manifest named with the file separator followed by MEDIA_INFO_FILE_NAME.
 * createZipFile writes that manifest, and unzipChatBackup and getMediaRestoreInfoFromChatsBackup
 * parse it back into a WhatsAppMediaRestoreInfo. Media archives are unpacked entry by entry into
 * the media folder, and addFileToZip appends single files to a stream the caller owns. Extraction
 * skips any entry whose path has a ".." segment, and the reading methods return Rx types created
 * with fromCallable, so no work happens until subscription.
 */
package com.gallavio.whatsapp.util

import com.gallavio.util.FileAdapter
import com.gallavio.util.JsonParser
import com.gallavio.util.Log
import com.gallavio.whatsapp.IWhatsAppFileSystemInfo
import com.gallavio.whatsapp.restore.WhatsAppMediaRestoreInfo

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single

import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.ByteArrayInputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStreamReader

import java.util.zip.ZipEntry
import java.util.zip.ZipFile
import java.util.zip.ZipOutputStream

class WhatsAppZipHandler(
        private val whatsAppFileSystemInfo: IWhatsAppFileSystemInfo,
        private val jsonParser: JsonParser
) {

    /**
     * Copies every other entry into the database folder while parsing the manifest entry. If more
     * than one entry matches the manifest name, the last one parsed wins, and with no manifest the
     * result is noMediaToRestore().
     */
    fun unzipChatBackup(backupFile: FileAdapter): Single<WhatsAppMediaRestoreInfo> {
        return Single.fromCallable {
            var restoreInfo: WhatsAppMediaRestoreInfo? = null

            ZipFile(backupFile.path).use { zip ->
                for (zipEntry in zip.entries()) {
                    // The name is split on both slash kinds, so "a/../b" and "a\..\b" are skipped
                    // while "a..b" is kept.
                    if (!isRelativeEntryName(zipEntry.name)) {
                        Log.info(TAG_LOG) { "Skipping zip entry with a parent folder reference" }
                        continue
                    }
                    zip.getInputStream(zipEntry).use { inputStream ->
                        if (zipEntry.name == FileAdapter.getFileSeparator().toString() + MEDIA_INFO_FILE_NAME) {
                            InputStreamReader(inputStream).use { reader -> restoreInfo = jsonParser.fromJson(reader, WhatsAppMediaRestoreInfo::class.java) }
                        } else {
                            whatsAppFileSystemInfo.copyToDatabaseFolder(inputStream, zipEntry.name)
                        }
                    }
                }
            }

            restoreInfo ?: WhatsAppMediaRestoreInfo.noMediaToRestore()
        }
    }

    /**
     * Completes once every archive has been unpacked, and fails if any single extraction fails.
     */
    fun unzipAllMediaBackupFiles(backupFiles: List<FileAdapter>): Completable {
        return Observable.fromIterable(backupFiles).flatMapCompletable { backupFile: FileAdapter -> unzipMediaBackup(backupFile) }
    }

    /**
     * Reads only the manifest entry and extracts nothing else.
     */
    fun getMediaRestoreInfoFromChatsBackup(backupFile: FileAdapter): Single<WhatsAppMediaRestoreInfo> {
        return Single.fromCallable {
            var restoreInfo: WhatsAppMediaRestoreInfo? = null

            ZipFile(backupFile.path).use { zip ->
                val zipEntry = zip.getEntry(FileAdapter.getFileSeparator().toString() + MEDIA_INFO_FILE_NAME)
                if (zipEntry != null) {
                    zip.getInputStream(zipEntry).use { inputStream ->
                        InputStreamReader(inputStream).use { reader ->
                            restoreInfo = jsonParser.fromJson(reader, WhatsAppMediaRestoreInfo::class.java)
                            if (restoreInfo != null) {
                                // A manifest that parses but has null fileNames counts as having
                                // no media, so the result falls back to noMediaToRestore().
                                if (restoreInfo!!.fileNames == null) {
                                    restoreInfo = null
                                }
                            }
                        }
                    }
                }
            }

            restoreInfo ?: WhatsAppMediaRestoreInfo.noMediaToRestore()
        }
    }

    /**
     * Writes to the text backup path, chat files first and then the manifest. Throws if the zip
     * file does not exist after the stream is closed.
     */
    @Throws(IOException::class)
    fun createZipFile(chatsFiles: List<FileAdapter>, mediaRestoreInfo: WhatsAppMediaRestoreInfo): FileAdapter {
        Log.info(TAG_LOG) { "Creating zip text backup" }
        val textZipPath = whatsAppFileSystemInfo.getOmhTextBackupPath()
        val textZipFile = FileAdapter(textZipPath)
        textZipFile.createParentDirectoryIfNotExist()
        ZipOutputStream(BufferedOutputStream(FileOutputStream(textZipPath))).use { zipOut ->
            zipOut.setComment(WHATSAPP_CHATS_ZIP_COMMENT)
            for (chatsFile in chatsFiles) {
                File(chatsFile.path).apply {
                    FileInputStream(this).use { fileInputStream ->
                        BufferedInputStream(fileInputStream).use { input ->
                            val filePath = path
                            // Keeps the path from its last "/" onward, so
                            // "/data/chats/msgstore.db" becomes the entry "/msgstore.db". Its
                            // leading slash follows the same convention as the manifest entry
                            // name.
                            val zipEntry = filePath.substring(chatsFile.path.lastIndexOf("/"))
                            zipOut.putNextEntry(ZipEntry(zipEntry))
                            input.copyTo(zipOut, 1024)
                        }
                    }
                }
            }
            // The manifest is written only when the info is not equal to noMediaToRestore(), so
            // archives without media carry no manifest.
            if (mediaRestoreInfo != WhatsAppMediaRestoreInfo.noMediaToRestore()) {
                val json: String = jsonParser.toJson(mediaRestoreInfo)
                val jsonInputStream = ByteArrayInputStream(json.toByteArray(Charsets.UTF_8))

                BufferedInputStream(jsonInputStream).use { input ->
                    zipOut.putNextEntry(ZipEntry(FileAdapter.getFileSeparator().toString() + MEDIA_INFO_FILE_NAME))
                    input.copyTo(zipOut, 1024)
                }
            }
        }
        if (!textZipFile.exists()) {
            throw FileNotFoundException("Error zipping the native WhatsApp messages files: zip called but the new file does not exist")
        }
        return textZipFile
    }

    /**
     * Does nothing when the stream is null. The caller keeps ownership of the stream and must
     * finish and close it.
     */
    @Throws(IOException::class)
    fun addFileToZip(currentFileToZipPath: String, currentZipOutputStream: ZipOutputStream?) {
        if (currentZipOutputStream == null) {
            return
        }

        val currentFileToZip = FileAdapter(currentFileToZipPath)
        // Every occurrence of the media folder path is removed. For example, folder "/m" and file
        // "/m/Images/a.jpg" give the entry "/Images/a.jpg".
        val zipEntry = currentFileToZip.path.replace(whatsAppFileSystemInfo.getWhatsAppMediaFolderPath(), "")

        if (currentFileToZip.isDirectory) {
            // Directories become empty entries ending in the separator.
            currentZipOutputStream.putNextEntry(ZipEntry(zipEntry + FileAdapter.getFileSeparator()))
            currentZipOutputStream.closeEntry()
        } else {
            FileInputStream(File(currentFileToZip.absolutePath)).use { fileInputStream ->
                currentZipOutputStream.putNextEntry(ZipEntry(zipEntry))
                fileInputStream.copyTo(currentZipOutputStream)
            }
            currentZipOutputStream.closeEntry()
        }
    }

    private fun unzipMediaBackup(backupFile: FileAdapter): Completable {
        return Completable.fromCallable {
            // Each entry that passes the ".." check, directory entries included, is handed to
            // copyToMediaFolder under its archive name.
            ZipFile(backupFile.path).use { zip ->
                for (zipEntry in zip.entries()) {
                    if (!isRelativeEntryName(zipEntry.name)) {
                        Log.info(TAG_LOG) { "Skipping zip entry with a parent folder reference" }
                        continue
                    }
                    zip.getInputStream(zipEntry).use { inputStream -> whatsAppFileSystemInfo.copyToMediaFolder(inputStream, zipEntry.name) }
                }
            }
        }
    }

    private fun isRelativeEntryName(name: String): Boolean {
        return name.split('/', '\\').none { it == ".." }
    }

    companion object {
        private val TAG_LOG = WhatsAppZipHandler::class.java.simpleName
        const val MEDIA_INFO_FILE_NAME = "mediaBackups.json"
        const val WHATSAPP_CHATS_ZIP_COMMENT = "WhatsApp Chats Backup"
        const val WHATSAPP_MEDIA_ZIP_COMMENT = "WhatsApp Media Backup"
    }
}
