/*
 * Builds WhatsApp folder paths under the SD card root and OMH backup file paths under the app
 * files dir, then runs file operations on them. Paths are rebuilt from fileSystemInfo and
 * configuration on every call, so changes to the SD card root take effect on the next call.
 * isTextMessagesBackupAvailableInternal gates every read of the Databases folder.
 * deleteAllDatabases and getLatestNativeBackupDate both check availability first, then call
 * getTextDatabaseFiles. The two copy methods run synchronously and refuse any destination whose
 * canonical path falls outside the target folder.
 */
package com.gallavio.whatsapp

import android.os.Build

import com.gallavio.client.configuration.Configuration
import com.gallavio.platform.FileSystemInfo
import com.gallavio.util.FileAdapter

import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.io.IOException
import java.io.InputStream
import java.util.Collections
import java.util.Comparator

/**
 * Contains all the logic related to the WhatsApp filesystem.
 * This class creates and manages, in an interface supporting several WhatsApp related scenarios.
 *
 *
 * For example:
 *  *get paths for database and media folders
 *  *copy streams into the WhatsApp database and media folders
 *  *Indicating if native WhatsApp databases are available
 *  *create folders for WhatsApp
 *
 *  Note: this classe doesn't keep variables for sdcardRoot and whatsAppBackupFolder, any change or modification
 * to this values in some place of the application will be persisted automatically by the next call of a method of this class,
 * for this reason is important the correctly configuration of this class
 */
class WhatsAppFileSystemInfo(private val fileSystemInfo: FileSystemInfo,
                             private val configuration: Configuration) : IWhatsAppFileSystemInfo {

    /**
     * Sorts ascending by lastModified, so the newest file ends up last; getLatestBackupFiles and
     * getLatestNativeBackupDate rely on that order.
     */
    private val lastModifiedDateComparator = Comparator<FileAdapter> { f1, f2 -> f1.lastModified().compareTo(f2.lastModified()) }

    override fun getOmhTextBackupPath(): String {
        // With model "Pixel 7" and device id "abc", the name becomes "WhatsApp_Pixel
        // 7_abc.chats.wabk"; the same device always gets the same file name.
        val fileName = "$WHATSAPP_BACKUP_BASE_FILENAME" +
                "_${Build.MODEL}_${configuration.getDeviceIdNoPrefix()}" +
                ".${getOmhTextBackupExtension()}"

        return "${fileSystemInfo.getFilesDir()}${FileAdapter.getFileSeparator()}$fileName"
    }

    /**
     * This uses the text naming with the counter placed before the extension, so counter 3 gives
     * "WhatsApp_<model>_<id>_3.media.wabk" and each counter value has its own file.
     */
    override fun getOMHMediaBackupPath(counter: Int): String {
        val fileName = "$WHATSAPP_BACKUP_BASE_FILENAME" +
                "_${Build.MODEL}_${configuration.getDeviceIdNoPrefix()}_$counter" +
                ".${getOmhMediaBackupExtension()}"

        return "${fileSystemInfo.getFilesDir()}${FileAdapter.getFileSeparator()}$fileName"
    }

    override fun isTextDatabaseAvailable(): Single<Boolean> {
        // fromCallable delays the disk check until subscription, and the check runs on the
        // subscriber's thread because no scheduler is set here.
        return Single.fromCallable {
            isTextMessagesBackupAvailableInternal()
        }
    }

    override fun getTextDatabaseFiles(onlyRelevantDatabase: Boolean): Single<List<FileAdapter>> {
        return Single.fromCallable {
            // A missing or empty folder makes the Single fail instead of emitting an empty list.
            if (!isTextMessagesBackupAvailableInternal()) {
                throw Exception("WhatsApp databases files don't exist")
            }
            val whatsappDatabasesPath = getWhatsAppDatabasesPath()
            val whatsappDatabasesDir = FileAdapter(whatsappDatabasesPath)
            val allFiles = mutableListOf<FileAdapter>()
            // Only String entries are kept, and each is joined onto the folder path to form a full
            // file path.
            Collections.list(whatsappDatabasesDir.list(false)).forEach {
                if (it is String) {
                    allFiles.add(FileAdapter("$whatsappDatabasesPath${FileAdapter.getFileSeparator()}$it"))
                }
            }
            // With the default true, at most the two newest files are returned.
            if (onlyRelevantDatabase) {
                getLatestBackupFiles(allFiles)
            } else {
                allFiles
            }
        }
    }

    override fun createWhatsAppDatabaseFolderIfNotExists(): Completable {
        // Any value mkdirs returns is discarded, so the Completable completes unless a call
        // throws.
        return Completable.fromCallable {
            val waDatabasePath = FileAdapter(getWhatsAppDatabasesPath())
            if (!waDatabasePath.exists()) {
                waDatabasePath.mkdirs()
            }
        }
    }

    override fun createWhatsAppMediaFolderIfNotExists(): Completable {
        return Completable.fromCallable {
            val whatsAppFile = FileAdapter(getWhatsAppMediaFolderPath())
            if (!whatsAppFile.exists()) {
                whatsAppFile.mkdirs()
            }
        }
    }

    override fun deleteAllDatabases(): Completable {
        // Checking first lets a missing or empty folder complete normally. getTextDatabaseFiles
        // alone would error in that case.
        return isTextDatabaseAvailable().flatMapCompletable {
            if (it) {
                // The false flag means every file is deleted, not just the two newest. Each delete
                // result is mapped and then dropped by ignoreElements.
                getTextDatabaseFiles(onlyRelevantDatabase = false).toObservable()
                        .flatMapIterable { list -> list }
                        .map {
                            it.delete()
                        }
                        .ignoreElements()
            } else {
                Completable.complete()
            }
        }.subscribeOn(Schedulers.io())
    }

    /**
     * This runs synchronously and does not create the Databases folder. Only the output stream is
     * closed here, and input stays open for the caller.
     */
    override fun copyToDatabaseFolder(input: InputStream, fileName: String) {
        val databasesPath = getWhatsAppDatabasesPath()
        val outputFilePath = "$databasesPath${FileAdapter.getFileSeparator()}$fileName"
        // A name such as "../x" resolves outside Databases and is rejected before any file is
        // opened.
        if (!isInsideFolder(databasesPath, outputFilePath)) {
            throw IOException("Invalid database file name: $fileName")
        }
        val outputStream = FileAdapter(outputFilePath).openOutputStream()
        outputStream.use {
            input.copyTo(it)
        }
    }

    override fun copyToMediaFolder(input: InputStream, fileRelativePath: String) {
        val mediaFolderPath = getWhatsAppMediaFolderPath()
        val outputFilePath = "$mediaFolderPath${FileAdapter.getFileSeparator()}$fileRelativePath"
        if (!isInsideFolder(mediaFolderPath, outputFilePath)) {
            throw IOException("Invalid media file path: $fileRelativePath")
        }
        val outputFile = FileAdapter(outputFilePath)
        // Parent folders are created so that nested relative paths such as "Images/a.jpg" can be
        // written.
        outputFile.createParentDirectoryIfNotExist()
        // An existing directory, or a path ending in the separator such as "Images/", is treated
        // as a folder entry. The folder is created if missing and input is not read.
        if (!outputFile.isDirectory && !outputFilePath.endsWith(FileAdapter.getFileSeparator())) {
            val outputStream = outputFile.openOutputStream()
            outputStream.use {
                input.copyTo(it)
            }
        } else {
            if (!outputFile.exists()) {
                outputFile.mkdir()
            }
        }
    }

    override fun getLatestNativeBackupDate(): Single<Long> {
        // The throw inside flatMap becomes the Single's error. Otherwise the result is the newest
        // lastModified among the two relevant files.
        return isTextDatabaseAvailable().flatMap {
            if (!it) {
              throw Exception("Cannot get the latest native backup date: native WhatsApp database is not present")
            } else {
                getTextDatabaseFiles().map { files ->
                    files.asSequence().sortedWith(lastModifiedDateComparator).last().lastModified()
                }
            }
        }
    }

    /**
     * Resolves to <sdcard root>/WhatsApp/Media.
     */
    override fun getWhatsAppMediaFolderPath() =
            "${fileSystemInfo.getSDCardRoot()}${FileAdapter.getFileSeparator()}$WHATSAPP_BACKUP_BASE_FILENAME" +
                    "${FileAdapter.getFileSeparator()}Media"

    /**
     * canonicalPath resolves ".." and symbolic links. Appending the separator stops a sibling such
     * as "/x/MediaOld/a" from matching folder "/x/Media".
     */
    private fun isInsideFolder(folderPath: String, filePath: String): Boolean {
        val folder = File(folderPath).canonicalPath
        val file = File(filePath).canonicalPath
        return file == folder || file.startsWith(folder + File.separator)
    }

    private fun isTextMessagesBackupAvailableInternal(): Boolean {
        // Available means the folder exists and listing it yields at least one entry.
        var available = FileAdapter(getWhatsAppDatabasesPath()).exists()
        if (available) {
            val whatsappDatabasesDir = FileAdapter(getWhatsAppDatabasesPath())
            val allFiles = Collections.list(whatsappDatabasesDir.list(false))
            available = allFiles.isNotEmpty()
        }
        return available
    }

    /**
     * Resolves to <sdcard root>/WhatsApp/Databases, the folder the availability check, listing and
     * database copy all use.
     */
    private fun getWhatsAppDatabasesPath(): String =
            "${fileSystemInfo.getSDCardRoot()}${FileAdapter.getFileSeparator()}$WHATSAPP_BACKUP_BASE_FILENAME" +
                    "${FileAdapter.getFileSeparator()}Databases"

    /**
     * Returns the two most recently modified files among the WhatsApp local backup files.
     */
    private fun getLatestBackupFiles(allFiles: MutableList<FileAdapter>) = allFiles.sortedWith(lastModifiedDateComparator).takeLast(2)

    override fun getOmhMediaBackupExtension() = WHATSAPP_MEDIA_BACKUP_EXTENSION

    override fun getOmhTextBackupExtension() = WHATSAPP_MESSAGES_BACKUP_EXTENSION

    companion object {
        /**
         * This serves both as the folder name under the SD card root and as the prefix of OMH
         * backup file names.
         */
        private const val WHATSAPP_BACKUP_BASE_FILENAME = "WhatsApp"
        const val WHATSAPP_MESSAGES_BACKUP_EXTENSION = "chats.wabk"
        const val WHATSAPP_MEDIA_BACKUP_EXTENSION = "media.wabk"
    }
}
