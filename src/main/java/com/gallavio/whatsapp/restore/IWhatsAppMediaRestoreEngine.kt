package com.gallavio.whatsapp.restore

import io.reactivex.Single

/**
 * This interface handles a WhatsApp Media Restore operation.
 */
interface IWhatsAppMediaRestoreEngine {
    /**
     * Restore the medias from the backup selected
     * @param restoreInfo the information about the media to restore
     * @return the result of the restore operation
     */
    fun performRestore(restoreInfo: WhatsAppMediaRestoreInfo): Single<WhatsAppRestoreOperationResult>
}
