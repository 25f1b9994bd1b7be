package com.gallavio.folders

/**
 * The composable is visible or the screen active
 */
object ScreenVisible: FolderIntent()
