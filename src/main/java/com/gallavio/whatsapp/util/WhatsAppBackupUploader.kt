/*
 * Schedules uploads of WhatsApp backup tuples: the public list method hands each tuple to the
 * private method, which builds a manual pending upload and inserts it into the pending upload
 * repository. Bandwidth saver is set only when the configured status is 1 and the controller
 * reports it is needed.
 */
package com.gallavio.whatsapp.util

import com.gallavio.client.configuration.Configuration
import com.gallavio.client.controller.BandwidthSaverController
import com.gallavio.client.transfer.upload.PendingUploadFactory
import com.gallavio.client.transfer.upload.PendingUploadRepository
import com.gallavio.storage.Tuple
import com.gallavio.util.Log

class WhatsAppBackupUploader(
   private val pendingUploadRepository: PendingUploadRepository,
   private val configuration: Configuration,
   private val bandwidthSaverController: BandwidthSaverController
) {

   fun uploadFile(tupleToUpload: List<Tuple>) {
      // An empty list inserts nothing.
      tupleToUpload.forEach {
         uploadFile(it)
      }
   }

   private fun uploadFile(tupleToUpload: Tuple) {
      Log.info(TAG_LOG) { "Going to schedule upload of WhatsApp backup" }

      val uploadItem = PendingUploadFactory.createManualUpload(tupleToUpload,
           256, configuration.bandwidthSaverStatus == 1
              && bandwidthSaverController.isBandwidthSaverNeeded)

      pendingUploadRepository.insert(uploadItem)
   }

   companion object {
      private val TAG_LOG = WhatsAppBackupUploader::class.java.simpleName
   }
}
