package com.gallavio.whatsapp.util

import com.gallavio.client.configuration.Configuration
import com.gallavio.client.controller.BandwidthSaverController
import com.gallavio.client.refreshable.RefreshablePlugin
import com.gallavio.client.source.metadata.MediaMetadataUtils
import com.gallavio.client.transfer.download.PendingDownloadFactory
import com.gallavio.client.transfer.download.SingleDownloadFactory
import com.gallavio.storage.Tuple

/**
 * Fetches backup files tracked by the files plugin, skipping the transfer when a local copy
 * already exists unless forced.
 */
class WhatsAppBackupDownloader(
   private val filesPlugin: RefreshablePlugin,
   private val singleDownloadFactory: SingleDownloadFactory,
   private val configuration: Configuration,
   private val bandwidthSaverController: BandwidthSaverController
) {

   /**
    * Download a backup file from the remote server using its properties.
    *
    * @param tuple properties of the item to download
    * @param downloadIfLocal if false, the file will not be downloaded if it is already available locally
    * @return the tuple of the downloaded file
    */
   fun downloadBackupFile(tuple: Tuple, downloadIfLocal: Boolean = false): Tuple {
      var item = tuple
      if (!MediaMetadataUtils.isLocalItem(item) || downloadIfLocal) {
         val fileName = MediaMetadataUtils.getFilename(item)
         // Bandwidth saving applies only when it is enabled in configuration (status 1) and the
         // controller also reports it is needed.
         val bandwidthSaverStatus = configuration.getBandwidthSaverStatus() == 1
                 && bandwidthSaverController.isBandwidthSaverNeeded()
         val pendingDownload = PendingDownloadFactory.createManualDownload(
                 item, filesPlugin.id, bandwidthSaverStatus, null);
         val singleDownload = singleDownloadFactory.create(pendingDownload)
         // A null download means the factory could not build a transfer for this item, so the
         // caller gets an exception rather than a stale tuple.
         if (singleDownload == null) throw Exception("Cannot download the WhatsApp file: $fileName")

         singleDownload.run()

         if (singleDownload.isFailed) throw Exception("Download of WhatsApp backup failed: $fileName")

         // The tuple is re-read after the download because the stored metadata, not the caller's
         // copy, reflects the new local state; a missing row is treated as failure.
         item = MediaMetadataUtils.retrieveItemTuple(item.key, filesPlugin.metadataTable)
                 ?: throw Exception("WhatsApp backup file downloaded but not found in metadata: $fileName")
      }
      // When no download was needed, the caller's tuple is returned unchanged.
      return item
   }

   /**
    * Download a backup file from the remote server using its file name.
    *
    * @param fileName the file name of the backup file to download
    * @param downloadIfLocal if false, the file will not be downloaded if it is already available locally
    * @return the tuple of the downloaded file
    */
   fun downloadBackupFile(fileName: String, downloadIfLocal: Boolean = false): Tuple {
      // The lookup matches on the "name" column of the files plugin metadata table.
      val tuple: Tuple = MediaMetadataUtils.findItemWithValue("name", fileName, filesPlugin.metadataTable)
      return downloadBackupFile(tuple, downloadIfLocal)
   }
}
