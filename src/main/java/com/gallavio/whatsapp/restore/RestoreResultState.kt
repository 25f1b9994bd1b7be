package com.gallavio.whatsapp.restore

/**
 * Possible results from a Restore operation
 */
enum class RestoreResultState {
    /**
     * Set when the whole restore chain finishes without any exception.
     */
    Completed,
    /**
     * Used for every failure, with the causing exception carried alongside.
     */
    Error
}
