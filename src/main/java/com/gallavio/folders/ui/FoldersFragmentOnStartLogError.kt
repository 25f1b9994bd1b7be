/*
 * The message is passed as a Supplier, so its text is built only if Log.error asks for it, and the
 * Throwable goes along with it.
 */
package com.gallavio.folders.ui

import com.gallavio.functional.Supplier
import com.gallavio.util.Log

import io.reactivex.functions.Consumer

/**
 * Logs errors from streams started in onStart under the fragment's log tag.
 */
internal object FoldersFragmentOnStartLogError : Consumer<Throwable> {

    override fun accept(e: Throwable) {
        Log.error(FoldersFragment.TAG_LOG, Supplier { "Error: " }, e)
    }

}
