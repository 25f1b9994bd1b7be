/*
 * A stateless object that forwards every Throwable unchanged to RXUtils.LOG_ERROR, so the format
 * and level of the log are decided there.
 */
package com.gallavio.folders.ui

import com.gallavio.util.RXUtils

import io.reactivex.functions.Consumer

/**
 * Logs move-to-folder stream errors through the shared RX error logger.
 */
internal object FoldersFragmentHandleMoveToFolderLogError : Consumer<Throwable> {

    override fun accept(e: Throwable) {
        RXUtils.LOG_ERROR.accept(e)
    }

}
