package com.gallavio.whatsapp.restore

import com.gallavio.storage.Tuple

import io.reactivex.Single

/**
 * This interface handles a WhatsApp Restore operation.
 */
interface IWhatsAppRestoreEngine {
    /**
     * Restore the backup selected by the user
     * @param backupToRestore the information about the backup to restore
     * @return the result of the restore operation
     */
    fun performRestore(backupToRestore: Tuple): Single<WhatsAppRestoreOperationResult>
}
