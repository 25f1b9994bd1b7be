package com.gallavio.whatsapp.backup

import io.reactivex.Single

/**
 * Backup the whatsapp media.
 */
internal interface IWhatsAppMediaBackupEngine
{
    /**
     * Returns an `Single` which is used during the backup operation to perform the
     * copy of the files and the `Single` processes elements asynchronously.
     */
    fun performBackup(

    ) : Single<WhatsAppMediaBackupOperationResult>
}
