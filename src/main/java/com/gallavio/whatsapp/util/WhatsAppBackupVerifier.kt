/*
 * Checks that a file is a WhatsApp chat or media backup: each public method supplies the expected
 * extension from the file-system info and an expected zip comment, then the extension check runs
 * before the zip check. The same file comes back on success, and any mismatch throws.
 */
package com.gallavio.whatsapp.util

import com.gallavio.util.FileAdapter
import com.gallavio.util.Log
import com.gallavio.whatsapp.IWhatsAppFileSystemInfo
import com.gallavio.whatsapp.restore.WhatsAppMediaRestoreEngine
import java.util.zip.ZipFile

class WhatsAppBackupVerifier(
   private val whatsAppFileSystemInfo: IWhatsAppFileSystemInfo
)
{

   companion object {
      private val TAG_LOG = WhatsAppMediaRestoreEngine::class.java.simpleName
   }

   fun verifyChatBackupFile(file: FileAdapter) =
      verifyBackupFile(file, whatsAppFileSystemInfo.getOmhTextBackupExtension(), "WhatsApp Chats Backup")

   fun verifyMediaBackupFile(file: FileAdapter) =
      verifyBackupFile(file, whatsAppFileSystemInfo.getOmhMediaBackupExtension(), "WhatsApp Media Backup")

   private fun verifyBackupFile(file: FileAdapter, expectedExtension: String, expectedZipComment: String): FileAdapter {
      verifyFileExtension(file, expectedExtension)
      verifyZipFile(file, expectedZipComment)

      return file
   }

   private fun verifyFileExtension(backupFile: FileAdapter, expectedExtension: String) {
      val fileExtension = try {
         // Joins the text after the last dot of nameWithoutExtension with fileExtension: "a.b" and
         // "zip" give "b.zip". With no dot, lastIndexOf returns -1, so the whole
         // nameWithoutExtension is kept.
         backupFile.nameWithoutExtension.substring(backupFile.nameWithoutExtension.lastIndexOf('.') + 1, backupFile.nameWithoutExtension.length) +
                 "." + backupFile.fileExtension
      } catch (ex: Exception) {
         throw Exception("Backup file has wrong extension")
      }

      if (fileExtension != expectedExtension)
         throw Exception("Backup file has wrong extension: $fileExtension")
   }

   private fun verifyZipFile(backupFile: FileAdapter, expectedZipComment: String) {
      try {
         // A failure to open the zip or a comment mismatch both reach the catch, which rethrows it
         // as corruption with the cause attached. use closes the zip either way.
         ZipFile(backupFile.absolutePath).use { zip ->
            if (zip.comment != expectedZipComment) throw Exception("WhatsApp backup file is invalid: ${backupFile.name}")
         }
      } catch (ex: Exception) {
         Log.error(TAG_LOG, { "WhatsApp backup file cannot pass the verify process" }, ex)
         throw (Exception("WhatsApp backup file corrupted: ${backupFile.name}", ex))
      }
   }
}
