package com.gallavio.folders

import java.io.Serializable

/**
 * Represents a single folder to the server hierarchy.
 */
data class FolderPathEntry(var name: String, val guid: String, var isShared: Boolean) : Serializable
