/*
 * Describes the WhatsApp screen as an immutable snapshot of backup progress, restore progress,
 * WhatsApp availability and a database modification time. Each companion factory builds a complete
 * state from scratch and sets all ten fields explicitly. Moving from one phase to another
 * therefore means replacing the whole value rather than editing single flags.
 * setActionsAsCompleted takes the current state but ends with the same values as initialState.
 */
package com.gallavio.whatsapp.ui

import com.gallavio.ui.common.MviViewState

// This data class supports immutability and equality
data class WhatsAppViewState(val isBackupRunning: Boolean,
                             val isBackupCompletedWithSuccess: Boolean,
                             val isBackupCompletedWithError: Boolean,
                             val backupException: Throwable?,

                             val isRestoreRunning: Boolean,
                             val isRestoreCompletedWithSuccess: Boolean,
                             val isRestoreCompletedWithError: Boolean,
                             val restoreException: Throwable?,

                             val isWhatsAppAvailable: Boolean,
                             val databaseLastModificationDate: Long?) : MviViewState {
    /**
     * Across all factories at most one of the six running, success and error flags is true, and a
     * non-null exception appears only beside its matching error flag.
     */
    companion object {
        /**
         * Starting values: nothing is running or finished, WhatsApp is assumed available, and no
         * modification date is known.
         */
        fun initialState(): WhatsAppViewState {
            return WhatsAppViewState(
                isBackupRunning = false,
                isBackupCompletedWithSuccess = false,
                isBackupCompletedWithError = false,
                backupException = null,
                isRestoreRunning = false,
                isRestoreCompletedWithSuccess = false,
                isRestoreCompletedWithError = false,
                restoreException = null,
                isWhatsAppAvailable = true,
                databaseLastModificationDate = null)
        }

        /**
         * Because every field is rebuilt, any date or exception held by the previous state is
         * dropped when the backup starts.
         */
        fun backupRunning(): WhatsAppViewState {
            return WhatsAppViewState(
                isBackupRunning = true,
                isBackupCompletedWithSuccess = false,
                isBackupCompletedWithError = false,
                backupException = null,
                isRestoreRunning = false,
                isRestoreCompletedWithSuccess = false,
                isRestoreCompletedWithError = false,
                restoreException = null,
                isWhatsAppAvailable = true,
                databaseLastModificationDate = null)
        }

        /**
         * Success state for backup. Data class equality compares fields, so two calls give equal
         * values, and a consumer comparing states sees no change between them.
         */
        fun backupCompleted(): WhatsAppViewState {
            return WhatsAppViewState(
                isBackupRunning = false,
                isBackupCompletedWithSuccess = true,
                isBackupCompletedWithError = false,
                backupException = null,
                isRestoreRunning = false,
                isRestoreCompletedWithSuccess = false,
                isRestoreCompletedWithError = false,
                restoreException = null,
                isWhatsAppAvailable = true,
                databaseLastModificationDate = null)
        }

        /**
         * The given Throwable is stored in backupException. A Throwable compares by reference, so
         * two error states with different exception objects are unequal even when their messages
         * match.
         */
        fun backupCompletedWithError(ex: Throwable): WhatsAppViewState {
            return WhatsAppViewState(
                isBackupRunning = false,
                isBackupCompletedWithSuccess = false,
                isBackupCompletedWithError = true,
                backupException = ex,
                isRestoreRunning = false,
                isRestoreCompletedWithSuccess = false,
                isRestoreCompletedWithError = false,
                restoreException = null,
                isWhatsAppAvailable = true,
                databaseLastModificationDate = null)
        }

        /**
         * Reports a backup error while leaving backupException null, so code that reads
         * isBackupCompletedWithError must allow a missing cause. This is the only factory that
         * sets isWhatsAppAvailable to false.
         */
        fun backupFailedNotAvailable(): WhatsAppViewState {
            return WhatsAppViewState(
                isBackupRunning = false,
                isBackupCompletedWithSuccess = false,
                isBackupCompletedWithError = true,
                backupException = null,
                isRestoreRunning = false,
                isRestoreCompletedWithSuccess = false,
                isRestoreCompletedWithError = false,
                restoreException = null,
                isWhatsAppAvailable = false,
                databaseLastModificationDate = null)
        }

        /**
         * Restore success. isWhatsAppAvailable goes back to true, so a not-available flag left by
         * an earlier backup attempt is cleared.
         */
        fun restoreCompleted(): WhatsAppViewState {
            return WhatsAppViewState(
                isBackupRunning = false,
                isBackupCompletedWithSuccess = false,
                isBackupCompletedWithError = false,
                backupException = null,
                isRestoreRunning = false,
                isRestoreCompletedWithSuccess = true,
                isRestoreCompletedWithError = false,
                restoreException = null,
                isWhatsAppAvailable = true,
                databaseLastModificationDate = null)
        }

        /**
         * Mirrors backupCompletedWithError on the restore side, storing the cause in
         * restoreException while all backup flags stay false.
         */
        fun restoreCompletedWithErrors(ex: Throwable): WhatsAppViewState {
            return WhatsAppViewState(
                isBackupRunning = false,
                isBackupCompletedWithSuccess = false,
                isBackupCompletedWithError = false,
                backupException = null,
                isRestoreRunning = false,
                isRestoreCompletedWithSuccess = false,
                isRestoreCompletedWithError = true,
                restoreException = ex,
                isWhatsAppAvailable = true,
                databaseLastModificationDate = null)
        }

        /**
         * Only isRestoreRunning is true, so any backup success or error shown before is cleared in
         * the same step, and any date is dropped as in backupRunning.
         */
        fun restoreRunning(): WhatsAppViewState {
            return WhatsAppViewState(
                isBackupRunning = false,
                isBackupCompletedWithSuccess = false,
                isBackupCompletedWithError = false,
                backupException = null,
                isRestoreRunning = true,
                isRestoreCompletedWithSuccess = false,
                isRestoreCompletedWithError = false,
                restoreException = null,
                isWhatsAppAvailable = true,
                databaseLastModificationDate = null)
        }

        /**
         * copy overrides all ten fields, so nothing from currentState survives. For any input,
         * including a backupFailedNotAvailable state, the result equals initialState().
         */
        fun setActionsAsCompleted(currentState: WhatsAppViewState): WhatsAppViewState {
            return currentState.copy(
                isBackupRunning = false,
                isBackupCompletedWithSuccess = false,
                isBackupCompletedWithError = false,
                backupException = null,
                isRestoreRunning = false,
                isRestoreCompletedWithSuccess = false,
                isRestoreCompletedWithError = false,
                restoreException = null,
                isWhatsAppAvailable = true,
                databaseLastModificationDate = null
            )
        }
    }
}
