/*
 * Each onCallback passes the received string unchanged to the wrapped function, and any exception
 * it throws reaches the caller.
 */
package com.gallavio.folders.ui

import com.gallavio.platform.DialogManager

/**
 * Adapts a Kotlin lambda to the DialogManager edit-text callback interface.
 */
internal class FoldersFragmentEditTextCallbackAdapter(private val function: (String) -> Unit) : DialogManager.EditTextCallback {

    override fun onCallback(s: String) {
        function.invoke(s)
    }

}
