/*
 * Holds a restore outcome as a state plus an optional cause. The two factories build Completed
 * with no exception, or Error carrying the given Throwable.
 */
package com.gallavio.whatsapp.restore

data class WhatsAppRestoreOperationResult(val state: RestoreResultState, val exception: Throwable? = null) {
    companion object {
        fun restoreCompleted(): WhatsAppRestoreOperationResult {
            return WhatsAppRestoreOperationResult(RestoreResultState.Completed)
        }

        fun error(exception: Throwable): WhatsAppRestoreOperationResult {
            return WhatsAppRestoreOperationResult(RestoreResultState.Error, exception)
        }
    }
}
