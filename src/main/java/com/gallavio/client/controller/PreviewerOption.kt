/*
 * Serializable previewer settings; the remove-from-folder option turns on whenever parentFolderId
 * is set, whatever showFolderOptions holds.
 */
package com.gallavio.client.controller

import java.io.Serializable

data class PreviewerOption(val showFolderOptions: Boolean = false, val parentFolderId: Long? = null) : Serializable {

    fun showRemoveFromFolderOption(): Boolean {
        return parentFolderId != null
    }

    companion object {
        val EXTRAS_NAME: String = PreviewerOption::class.java.simpleName
    }
}
