package com.gallavio.folders

/**
 * Check if is possible select all or clear all
 */
object SelectAll: FolderIntent()
