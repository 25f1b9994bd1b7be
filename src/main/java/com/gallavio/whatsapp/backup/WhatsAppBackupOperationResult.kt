package com.gallavio.whatsapp.backup

/**
 * Container for the results of [IWhatsAppBackupEngine] performBackup operation
 */
data class WhatsAppBackupOperationResult(

    /**
     * Operation's overall result state
     */
    val state: BackupResultState,

    /**
     * Exception that caused the error condition if the state == [BackupResultState.Error],
     * `null` otherwise.
     */
    val exception: Throwable? = null

)
{
    /**
     * Factories that keep the exception set only for the Error state and null for every other
     * state.
     */
    companion object {

        /**
         * Generate an instance representing the absence of a messages backup.
         */
        fun backupMessagesNotPresent() : WhatsAppBackupOperationResult
        {
            // No exception is attached, since a missing messages backup is not a failure.
            return WhatsAppBackupOperationResult(BackupResultState.MessagesBackupNotPresent)
        }

        /**
         * Generate an instance representing the success of the operation.
         */
        fun backupCompleted() : WhatsAppBackupOperationResult
        {
            return WhatsAppBackupOperationResult(BackupResultState.Completed)
        }

        /**
         * Generate an instance representing the failure of the operation.
         */
        fun error(exception: Throwable) : WhatsAppBackupOperationResult
        {
            // The exception is required here, so an Error result built this way always carries its
            // cause.
            return WhatsAppBackupOperationResult(BackupResultState.Error, exception)
        }
    }
}
