package com.gallavio.folders

/**
 * Abstracts the actions that can modify the folder view state.
 */
sealed class FolderIntent
