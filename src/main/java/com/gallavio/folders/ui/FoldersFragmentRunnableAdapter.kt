/*
 * run calls the wrapped function on whichever thread runs it, and its exceptions escape unchanged.
 */
package com.gallavio.folders.ui

/**
 * Adapts a Kotlin lambda to java.lang.Runnable for APIs that need one.
 */
internal class FoldersFragmentRunnableAdapter(private val function: () -> Unit) : Runnable {

    override fun run() {
        function.invoke()
    }

}
