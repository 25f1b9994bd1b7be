package com.gallavio.whatsapp.backup

/**
 * Backup result overall state
 */
enum class BackupResultState
{
    /**
     * The backup has been completed.
     */
    Completed,

    /**
     * Error occurred during backup.
     */
    Error,

    /**
     * WhatsApp messages backup is not available (so there is nothing to backup)
     */
    MessagesBackupNotPresent
}
