package com.gallavio.whatsapp.backup

import io.reactivex.Single

/**
 * Contract for the whatsapp fresh backup procedure.
 */
interface IWhatsAppBackupEngine
{
    /**
     * Backup just the newly received whatsapp messages/media and upload them
     */
    fun performBackup(

    ) : Single<WhatsAppBackupOperationResult>
}
