/*
 * Binds BaseViewModelProxy to the folder-links intent and view-state types that the fragment
 * fetches.
 */
package com.gallavio.folders.ui

import com.gallavio.folders.links.FolderLinksViewModel
import com.gallavio.util.viewmodel.BaseViewModelProxy

class FolderLinksModelProxy : BaseViewModelProxy<FolderLinksViewModel.Intent, FolderLinksViewModel.ViewState>()
