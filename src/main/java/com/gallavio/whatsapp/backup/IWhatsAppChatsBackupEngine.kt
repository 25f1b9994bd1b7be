package com.gallavio.whatsapp.backup

import com.gallavio.whatsapp.restore.WhatsAppMediaRestoreInfo
import io.reactivex.Single

/**
 * Backup the whatsapp chats performing a check inside the
 * whatsapp database to verify if there's some new chat or
 * updated previous chats with new messages.
 */
internal interface IWhatsAppChatsBackupEngine {

    /**
     * Return a [Single] for whatsapp chats backup operation, checking
     * in the database if some new chats has been arrived or if some unread
     * messages has been received.
     *
     * @param mediaBackup list of already performed media backups for the current run
     */
    fun performBackup(
        mediaBackup: WhatsAppMediaRestoreInfo
    ) : Single<WhatsAppChatsBackupOperationResult>
}
