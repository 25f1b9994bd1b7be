package com.gallavio.folders.ui

import com.gallavio.folders.search.FoldersSearchViewModel
import com.gallavio.util.viewmodel.BaseViewModelProxy

/**
 * Keeps the folder search view model and its latest state across configuration changes.
 */
class FoldersSearchViewModelProxy : BaseViewModelProxy<FoldersSearchViewModel.Intent, FoldersSearchViewModel.ViewState>()
