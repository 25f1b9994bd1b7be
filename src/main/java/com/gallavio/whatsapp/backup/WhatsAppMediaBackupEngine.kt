/*
 * Backs up recently modified media by walking the media folder top-down and writing each
 * qualifying item into a series of numbered zip archives. The paths of these archives are returned
 * as an RxJava Single on the IO scheduler. All zip state lives inside one callable: the open
 * stream, the current archive, the running byte count and the archive counter. Any exception
 * becomes an error result, and the finally block still closes the open archive.
 */
package com.gallavio.whatsapp.backup

import com.gallavio.util.FileAdapter
import com.gallavio.whatsapp.IWhatsAppFileSystemInfo
import com.gallavio.whatsapp.util.WhatsAppZipHandler

import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.util.zip.ZipOutputStream

import org.joda.time.DateTime

class WhatsAppMediaBackupEngine(
        private val whatsAppFileSystemInfo: IWhatsAppFileSystemInfo,
        private val whatsAppZipHandler: WhatsAppZipHandler) : IWhatsAppMediaBackupEngine {

  override fun performBackup(): Single<WhatsAppMediaBackupOperationResult> {
    return getZipFiles()
        .map { mediaBackupsFullPathsList ->
          WhatsAppMediaBackupOperationResult.backupCompleted(mediaBackupsFullPathsList)
        }
        .onErrorReturn { exception -> WhatsAppMediaBackupOperationResult.error(exception) }
        .subscribeOn(Schedulers.io())
  }

  // Zips the recent media items, starting a new zip file whenever the current one reaches MAX_ZIP_SIZE
  private fun getZipFiles() =
      Single.fromCallable {
        var currentZipStream: ZipOutputStream? = null
        var currentZipFile = FileAdapter("")
        val mediaBackupsFullPathsList = mutableListOf<FileAdapter>()
        var zipSize = 0L
        var fileSize = 0L
        var folderZipCounter = 0

        try {
          for (item in File(whatsAppFileSystemInfo.getWhatsAppMediaFolderPath()).walkTopDown()) {
            if (!isRootFolder(item) && isItemRecentEnough(item)) {
              // The first archive is created lazily on the first qualifying item. When nothing
              // qualifies, no archive is made and the list stays empty.
              if (folderZipCounter == 0) {
                currentZipFile = FileAdapter(whatsAppFileSystemInfo.getOMHMediaBackupPath(++folderZipCounter))
                currentZipStream = getNewZipStream(currentZipFile)
              }
              // zipSize sums uncompressed file lengths and is checked before the item is added, so
              // an archive can pass the limit by its last file. For example, at 1,073,741,000
              // bytes a 5 MB file still goes in, and the next item opens archive 2.
              if (zipSize >= MAX_ZIP_SIZE) {
                currentZipStream?.close()
                mediaBackupsFullPathsList.add(currentZipFile)
                currentZipFile = FileAdapter(whatsAppFileSystemInfo.getOMHMediaBackupPath(++folderZipCounter))
                currentZipStream = getNewZipStream(currentZipFile)
                zipSize = 0
              }

              whatsAppZipHandler.addFileToZip(item.absolutePath, currentZipStream)

              // Directories are added as entries but add nothing to the size count.
              if (!item.isDirectory) {
                fileSize = File(item.absolutePath).length()
                zipSize += fileSize
              }
            }
          }
        } finally {
          // The stream is null only when no item qualified. Otherwise the last, partly filled
          // archive is closed and listed here.
          if (currentZipStream != null) {
            currentZipStream.close()
            mediaBackupsFullPathsList.add(currentZipFile)
          }
        }

        mediaBackupsFullPathsList
      }

  private fun getNewZipStream(currentZipFile: FileAdapter): ZipOutputStream {
    if (currentZipFile.exists()) {
      currentZipFile.delete()
    }
    return ZipOutputStream(BufferedOutputStream(FileOutputStream(currentZipFile.absolutePath, true))).apply {
      setComment("WhatsApp Media Backup")
    }
  }

  private fun isItemRecentEnough(item: File) = item.lastModified() >= getDateThreshold()

  private fun isRootFolder(item: File) = item.toString() == whatsAppFileSystemInfo.getWhatsAppMediaFolderPath()

  /**
   * An item qualifies if it was modified within three months of now. The threshold is recomputed
   * for each item.
   */
  private fun getDateThreshold() = DateTime.now().minusMonths(3).millis

  companion object {
    const val MAX_ZIP_SIZE = 1073741824
  }
}
