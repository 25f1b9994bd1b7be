/*
 * Binds the base view-model proxy to folder intents and ModelState.
 */
package com.gallavio.folders.ui

import com.gallavio.folders.FolderIntent
import com.gallavio.util.viewmodel.BaseViewModelProxy

class FoldersViewModelProxy : BaseViewModelProxy<FolderIntent, ModelState>()
