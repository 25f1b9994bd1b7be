package com.gallavio.whatsapp

import com.gallavio.util.FileAdapter

import io.reactivex.Completable
import io.reactivex.Single

import java.io.InputStream

/**
 * Represents all the operations involved with whatsApp file system
 * - whatsApp folder and database path
 * - whatsApp backup methods
 */
interface IWhatsAppFileSystemInfo {
    /**
     * Creates whatsApp database folder if not already exists
     * @return a Completable that completes if the operation is successful or emits an error in the other cases
     */
    fun createWhatsAppDatabaseFolderIfNotExists(): Completable

    /**
     * Creates whatsApp Media folder if not already exists
     * @return a Completable that completes if the operation is successful or emits an error in the other cases
     */
    fun createWhatsAppMediaFolderIfNotExists(): Completable

    /**
     * Deletes all the whatsApp databases
     * @return a Completable that completes if the operation is successful or emits an error in the other cases
     */
    fun deleteAllDatabases(): Completable

    /**
     * Copies the InputStream received as params to a file in the WhatsApp text database folder
     * @param input: InputStream to be copied
     * @param fileName: the name of the file in the WhatsApp database folder where the InputStream will be copied
     */
    fun copyToDatabaseFolder(input: InputStream, fileName: String)

    /**
     * Copies the InputStream received as params to a file in the WhatsApp media folder
     * @param input: InputStream to be copied
     * @param fileRelativePath: the destination (relative to the WhatsApp media folder) file where the InputStream will be copied
     */
    fun copyToMediaFolder(input: InputStream, fileRelativePath: String)

    /**
     * Get the latest backup date from the native database backup available
     * @return Date for the last native whatsApp backup
     */
    fun getLatestNativeBackupDate(): Single<Long>

    /**
     * Indicates if any backup file exists in the native whatsApp database folder
     */
    fun isTextDatabaseAvailable(): Single<Boolean>

    /**
     * @return the list of text database files
     * @param onlyRelevantDatabase whether only the most current database files should be returned
     */
    fun getTextDatabaseFiles(onlyRelevantDatabase: Boolean = true): Single<List<FileAdapter>>

    /**
     * Returns the WhatsApp Media folder under the SD card root; the path is rebuilt on each call,
     * so changes to the root take effect at once.
     */
    fun getWhatsAppMediaFolderPath(): String

    /**
     * @return The path where the whatsapp OMH text backup is stored
     */
    fun getOmhTextBackupPath(): String

    /**
     * Gets the media backup path for omh
     * @param counter index appended to the backup file name
     * @return The path where the whatsapp OMH media backup is stored
     */
    fun getOMHMediaBackupPath(counter: Int): String

    /**
     * Return the OMH extension for the whatsApp text backup files
     */
    fun getOmhTextBackupExtension(): String

    /**
     * Return the OMH extension for the whatsApp media backup files
     */
    fun getOmhMediaBackupExtension(): String
}
