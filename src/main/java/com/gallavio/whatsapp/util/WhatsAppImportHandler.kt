package com.gallavio.whatsapp.util

import com.gallavio.client.refreshable.RefreshablePluginManager
import com.gallavio.client.source.SourcePlugin
import com.gallavio.client.source.local.LocalItemMetadataFiller
import com.gallavio.client.source.local.LocalOperationsHandler
import com.gallavio.client.source.local.SourceDigitalLifeConstraint
import com.gallavio.client.source.local.SourceExcludedItemsConstraint
import com.gallavio.client.source.metadata.MediaMetadataUtils
import com.gallavio.storage.Tuple
import com.gallavio.util.FileAdapter
import com.gallavio.util.Log
import io.reactivex.Single
import java.io.File

/**
 * Class used to import the WhatsApp backup zip files in the device
 */
class WhatsAppImportHandler(
        private var refreshablePluginManager: RefreshablePluginManager
) {

   /**
    * Import the backup files into the DigitalLife.
    *
    * @param mediaBackupFiles the media backup files to import
    */
   fun importIntoDigitalLife(chatsBackupFile: FileAdapter?, mediaBackupFiles: List<FileAdapter>): Single<List<Tuple>> {
      // The work is deferred until subscription; the first exception stops the import and fails
      // the Single, keeping files already imported.
      return Single.fromCallable {
         // A chats backup is required even when media files are given, and it is always imported
         // first in the result list.
         if (chatsBackupFile == null) throw Exception("Cannot import into Digital Life the WhatsApp Chats Backup because it is null")

         val resultFiles = ArrayList<Tuple>()

         resultFiles.add(importIntoDigitalLife(chatsBackupFile))

         mediaBackupFiles.forEach {
            resultFiles.add(importIntoDigitalLife(it))
         }

         resultFiles
      }
   }

   /**
    * Import the file in DigitalLife
    * @param fileToImport is the file to import
    */
   private fun importIntoDigitalLife(fileToImport: FileAdapter): Tuple {
      Log.info(TAG_LOG, { "Importing WhatsApp backup into DigitalLife: ${fileToImport.name}" })

      // Files are imported through the source plugin with id 256, the same id the uploader passes
      // for its items.
      val sourcePlugin: SourcePlugin = refreshablePluginManager.getSourcePlugin(RefreshablePluginManager.FILES_ID)
      // An existing matching item is updated in place rather than duplicated.
      val twinItem = MediaMetadataUtils.findDuplicateFile(fileToImport, sourcePlugin.getMetadataTable())
      if (twinItem != null) {
         Log.info(TAG_LOG, { "Twin item found: updating it, id: ${twinItem.key}" })
         return updateItem(File(fileToImport.path), twinItem, sourcePlugin)
      } else {
         Log.info(TAG_LOG, { "New file: creating new file into DigitalLife" })
         return importNewFile(File(fileToImport.path), sourcePlugin)
      }
   }

   /**
    * Import a new file into DigitalLife.
    * @param file the file to import.
    * @param fileSourcePlugin the relative source plugin.
    * @return Tuple of the imported file.
    */
   private fun importNewFile(file: File, fileSourcePlugin: SourcePlugin): Tuple {
      val operations = LocalOperationsHandler(
              fileSourcePlugin.mediaMetadata,
              fileSourcePlugin as? LocalItemMetadataFiller,
              fileSourcePlugin.sourceLocalTwinDetectionPolicy,
              fileSourcePlugin.sourceLocalUpdateDetectionPolicy,
              SourceDigitalLifeConstraint(fileSourcePlugin, false)
                      .setIntentionalOperation(true),
              SourceExcludedItemsConstraint(fileSourcePlugin))

      // Import result -4 falls back to add-or-update so the file still gets a metadata row.
      if (operations.handleImportOperation(file) == LocalOperationsHandler.OPERATION_RESULT_FAILED_ITEM_NOT_FOUND) {
         // On import result -4, add or update the file instead
         operations.handleAddOrUpdateOperation(file)
      }

      // The tuple is looked up afterwards by local path; if neither operation produced a row this
      // throws.
      return getItemFromFile(file, fileSourcePlugin)
              ?: throw Exception("Cannot find the local item for file: ${file.name}")
   }


   private fun updateItem(file: File, twinItem: Tuple, fileSourcePlugin: SourcePlugin): Tuple {
      val table = fileSourcePlugin.metadataTable
      // Local content is marked dirty and remote dirtiness cleared, so the local file is treated
      // as the newer copy.
      twinItem.setField(table.getColIndexOrThrow("item_remote_dirty"), 0L)
      twinItem.setField(table.getColIndexOrThrow("dirty"), 1L)
      twinItem.setField(table.getColIndexOrThrow("dirty_content"), 1L)
      twinItem.setField(table.getColIndexOrThrow("modification_date"), System.currentTimeMillis())
      twinItem.setField(table.getColIndexOrThrow("item_path"), "file://" + file.path)
      twinItem.setField(table.getColIndexOrThrow("native_folder_name"), file.parentFile.name)
      MediaMetadataUtils.updateItem(twinItem, table)
      return twinItem
   }

   companion object {
      private val TAG_LOG = WhatsAppImportHandler::class.java.simpleName
   }

   /**
    * Return the tuple of the file.
    * @param file the file from which retrieve the tuple.
    * @param fileSourcePlugin the file source plugin.
    * @return The file tuple.
    */
   private fun getItemFromFile(file: File, fileSourcePlugin: SourcePlugin): Tuple? {
      return MediaMetadataUtils.findItemForLocalFile(file, fileSourcePlugin.metadataTable)
   }
}
